// Stand-in for the Minecraft 1.8 server: a console that loads the plug-in by its plugin.yml and plays typed lines.
package org.bukkit.craftbukkit.v1_8_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager {
	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<Listener> listeners = new ArrayList<>();
	private JavaPlugin plugin;
	private Map<String, Map<String, List<String>>> commands;

	public CraftServer(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		new CraftServer(new File("plugins"), new PrintStream(System.out, true, "UTF-8")).run(System.in);
	}

	/** Enables the plug-in, plays the lines until "stop" or the end of input, then disables it. */
	public void run(InputStream input) throws Exception {
		Bukkit.setServer(this);
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, List<String>>>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) yml.get("name")));
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.split(" ");
			int colon = line.indexOf(": ");
			Player player = colon < 0 ? null : players.get(line.substring(0, colon));
			String text = line.substring(colon + 2);
			if (line.startsWith("/")) {
				dispatch(out::println, line.substring(1));
			} else if (player != null && text.startsWith("/")) {
				dispatch(player, text.substring(1));
			} else if (player != null) {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
				if (!call(event)) {
					out.println("<" + player.getDisplayName() + "> " + text);
				}
			} else if (words[0].equals("join")) {
				players.put(words[1], new CraftPlayer(words[1], Arrays.asList(words).subList(2, words.length), out));
			} else if (words[0].equals("quit")) {
				players.remove(words[1]);
			} else if (words[0].equals("damage")) {
				EntityDamageEvent event = new EntityDamageEvent(players.get(words[1]), Double.parseDouble(words[2]));
				if (!call(event)) {
					out.println(words[1] + " takes " + event.getDamage() + " damage");
				}
			} else {
				out.println("Unknown line.");
			}
		}
		plugin.onDisable();
	}

	private void dispatch(CommandSender sender, String typed) {
		String[] words = typed.split(" ");
		String label = words[0].toLowerCase();
		for (Map.Entry<String, Map<String, List<String>>> command : commands.entrySet()) {
			if (command.getKey().equals(label) || command.getValue().get("aliases").contains(label)) {
				// Only a new, empty Command is passed, and the boolean result is dropped. Bukkit
				// passes the matched command and, when onCommand returns false, sends its usage
				// text from plugin.yml.
				plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	/** Hands the event to each listener method marked @EventHandler that takes it; true when it was cancelled. */
	private boolean call(Event event) throws Exception {
		for (Listener listener : listeners) {
			// getMethods finds only public handlers, whereas Bukkit also registers non-public
			// methods marked @EventHandler.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
		return event.isCancelled();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored here, whereas Bukkit records it as the owner of the handlers.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Only exact, case-insensitive names match here; Bukkit's getPlayer(String) also falls back to
	 * the closest match by name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Player getPlayer(UUID id) {
		for (Player player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}
}
