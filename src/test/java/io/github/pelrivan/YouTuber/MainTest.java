/*
 * Drives the plug-in end to end through CraftServer, feeding it scripted lines and checking the
 * text printed back. A script line is one of three kinds: a console command starting with "/",
 * "Name: text" for a player's command or chat, or a join, quit or damage event. Each run builds a
 * fresh server and plug-in. Only files in the per-test temporary folder carry state from one run
 * to the next.
 */
package io.github.pelrivan.YouTuber;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the stand-in server with the plug-in on the temporary plugins folder and returns what it printed. */
	String run(String... lines) throws Exception {
		return run(new ByteArrayInputStream(String.join("\n", lines).getBytes("UTF-8")));
	}

	String run(InputStream lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CraftServer(folder.getRoot(), new PrintStream(out, true, "UTF-8")).run(lines);
		return out.toString("UTF-8");
	}

	String config() throws IOException {
		// Fails with NoSuchFileException when no config.yml has been written.
		return new String(Files.readAllBytes(new File(folder.getRoot(), "YouTuber/config.yml").toPath()), "UTF-8");
	}

	@Test
	public void helpUnderBothNames() throws Exception {
		String out = run("join Steve op", "Steve: /yt", "Steve: /youtuber");
		assertTrue(out.contains("/yt record") && out.contains("/youtuber record"));
	}

	@Test
	public void recordShowsTitleOnce() throws Exception {
		String out = run("join Steve op", "Steve: /yt record", "Steve: /yt record");
		// PlayerConnection prints each title packet as its action and text, or for TIMES its
		// fade-in, stay and fade-out, which must be 20, 35 and 20 here.
		assertTrue(out.contains("TITLE §c• You start to record! •") && out.contains("TIMES 20 35 20") && out.contains("SUBTITLE"));
		assertTrue(out.contains("You already recording!"));
	}

	@Test
	public void finishOnlyWhileRecording() throws Exception {
		String out = run("join Steve op", "Steve: /yt finish", "Steve: /yt record", "Steve: /yt finish");
		assertTrue(out.contains("You're not recording!") && out.contains("You stop recording!"));
	}

	@Test
	public void listShowsConfigAndStatuses() throws Exception {
		new File(folder.getRoot(), "YouTuber").mkdirs();
		// This is written before the server starts, so the list must read entries already in
		// config.yml, not only ones added in this run.
		Files.write(new File(folder.getRoot(), "YouTuber/config.yml").toPath(), "youtubers:\n  x:\n    name: Notch\n".getBytes());
		String out = run("join Steve op", "join Alex op", "Alex: /yt record", "quit Alex", "Steve: /yt record", "Steve: /yt finish", "Steve: /yt list");
		assertTrue(out.contains("§6Notch") && out.contains("Steve --> §a• NO RECODING •"));
		// Alex quit while recording, so the list must leave out offline players.
		assertFalse(out.contains("Alex -->"));
	}

	@Test
	public void channelOfAddedYouTuber() throws Exception {
		String out = run("join Steve op", "Steve: /yt add Steve mine", "Steve: /yt channel Steve", "Steve: /yt channel");
		assertTrue(out.contains("The channel of: §6Steve") && out.contains("§3mine"));
		assertTrue(out.contains("Usage: /yt channel [youtuber]"));
	}

	@Test
	public void addWritesConfigAndList() throws Exception {
		String out = run("join Steve op", "join Alex", "Steve: /yt add Alex chan", "Steve: /yt add Alex other", "Steve: /yt add Bob chan", "Steve: /yt list");
		// The second add of Alex hits the duplicate check. Bob never joined, so he is refused as
		// offline.
		assertTrue(out.contains("That youtuber is already added") && out.contains("That player isn't online"));
		assertTrue(out.contains("§6Alex"));
		assertTrue(config().contains("channel: chan") && config().contains("youtuberName"));
	}

	@Test
	public void muteChatWithholdsChat() throws Exception {
		// Steve's first muteChat is refused because he is not recording. Once both players record
		// and mute, both hidden lines are cancelled. Steve's next toggle lets shown through, and
		// finish lifts the mute he set again.
		String out = run("join Steve op", "join Alex op", "Steve: /yt muteChat", "Steve: /yt record", "Alex: /yt record",
				"Steve: /yt muteChat", "Alex: /yt muteChat", "Steve: hidden", "Alex: hidden", "Steve: /yt muteChat", "Steve: shown",
				"Steve: /yt muteChat", "Steve: /yt finish", "Steve: after finish");
		assertTrue(out.contains("You're not recording!") && out.contains("[Alex] §aYou mute your chat!"));
		assertTrue(out.contains("[Alex] §aTo enable the chat do: /yt muteChat"));
		assertFalse(out.contains("hidden"));
		assertTrue(out.contains("<Steve> shown") && out.contains("<Steve> after finish"));
	}

	@Test
	public void nickWithPermissionAlone() throws Exception {
		String out = run("join Alex YouTuber.YT.nick", "Alex: /yt nick", "Alex: /yt nick &cRed", "Alex: hi", "Alex: /yt nick reset", "Alex: hi",
				"join Steve op", "Steve: /yt add Alex chan", "Alex: /yt nick &bBlue");
		assertTrue(out.contains("You didn't specify a nickname!") && out.contains("<§cRed§r> hi"));
		assertTrue(out.contains("Your name has been reseted!") && out.contains("<Alex> hi"));
		// The &cRed nick came before Alex was added and must not reach config.yml, while &bBlue,
		// set after the add, must.
		assertFalse(out.contains("already added") || config().contains("&cRed"));
		assertTrue(config().contains("&bBlue"));
	}

	@Test
	public void timeOfPlayer() throws Exception {
		String out = run("join Steve op", "Steve: /yt time day", "Steve: /yt time night", "Steve: /yt time reset", "Steve: /yt time noon");
		// day gives time 0 and night gives 14000, both fixed; noon gets the usage line.
		assertTrue(out.contains("player time: 0 fixed") && out.contains("player time: 14000 fixed") && out.contains("player time: reset"));
		assertTrue(out.contains("Usage: /yt time day/night/reset"));
	}

	@Test
	public void godCancelsDamageUntilToggledOff() throws Exception {
		String out = run("join Steve op", "Steve: /yt god", "damage Steve 5", "Steve: /yt god", "damage Steve 5");
		// Equal indexes allow at most one damage line. The next check rules out none, since a
		// missing line gives -1, which is never greater than the index of the toggle-off message.
		assertEquals(out.indexOf("Steve takes 5.0 damage"), out.lastIndexOf("Steve takes 5.0 damage"));
		assertTrue(out.indexOf("Steve takes") > out.indexOf("You are no longer in god mode!"));
	}

	@Test
	public void configReloadKeepsAdded() throws Exception {
		String out = run("join Steve op", "Steve: /yt add Steve mine", "Steve: /yt configReload", "Steve: /yt channel Steve");
		assertTrue(out.contains("The config has been reloaded sussesfully!") && out.contains("§3mine"));
		// Its read runs when the server first reads script lines, after onEnable. It rewrites
		// config.yml and ends this stream, so configReload must pick up an edit made while the
		// plug-in was enabled.
		InputStream editByHand = new InputStream() {
			public int read() throws IOException {
				Files.write(new File(folder.getRoot(), "YouTuber/config.yml").toPath(), config().replace("mine", "edited").getBytes("UTF-8"));
				return -1;
			}
		};
		out = run(new SequenceInputStream(editByHand, new ByteArrayInputStream("join Steve op\nSteve: /yt configReload\nSteve: /yt channel Steve".getBytes("UTF-8"))));
		assertTrue(out.contains("§3edited"));
	}

	@Test
	public void consoleAndUnknownSubcommandRefused() throws Exception {
		String out = run("join Steve op", "/yt list", "Steve: /yt fly");
		assertTrue(out.contains("[YouTuber+]This plugin can only be executed by a player") && out.contains("didn't exist!"));
	}

	@Test
	public void addedSurvivesRestart() throws Exception {
		run("join Steve op", "Steve: /yt add Steve mine");
		// The second run is a fresh server, so Steve can only come from the config.yml written by
		// the first run.
		assertTrue(run("join Alex op", "Alex: /yt list").contains("§6Steve"));
	}

	@Test
	public void permissionsRefused() throws Exception {
		String out = run("join Alex", "Alex: /yt record", "Alex: /yt finish", "Alex: /yt list", "Alex: /yt channel", "Alex: /yt add", "Alex: /yt muteChat",
				"Alex: /yt nick", "Alex: /yt time", "Alex: /yt god", "Alex: /yt configReload");
		// Splitting around ten matches gives eleven pieces, the last being the line end after the
		// final message.
		assertEquals(10, out.split("You don't have permissions!").length - 1);
	}
}
