// Stand-in for CraftBukkit's player: prints what the player would see, each line behind the player's name.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import java.io.PrintStream;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R1.EntityPlayer;
import net.minecraft.server.v1_8_R1.PlayerConnection;

import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final String name;
	private final UUID id = UUID.randomUUID();
	private final List<String> permissions;
	private final PrintStream out;
	private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this));
	private String displayName;

	/** Holds every permission when permissions name "op", else just those named. */
	public CraftPlayer(String name, List<String> permissions, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.out = out;
		displayName = name;
	}

	public void show(String change) {
		sendMessage("* " + change);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains("op") || permissions.contains(permission);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
		show("display name: " + name);
	}

	public void setCustomName(String name) {
		show("custom name: " + name);
	}

	public void setCustomNameVisible(boolean flag) {
		show("custom name visible: " + flag);
	}

	/**
	 * The name is only printed, not kept; Bukkit stores the list name, which getPlayerListName
	 * then returns.
	 */
	public void setPlayerListName(String name) {
		show("player list name: " + name);
	}

	public void setPlayerTime(long time, boolean relative) {
		show("player time: " + time + (relative ? " relative" : " fixed"));
	}

	public void resetPlayerTime() {
		show("player time: reset");
	}
}
