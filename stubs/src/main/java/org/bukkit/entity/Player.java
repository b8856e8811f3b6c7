// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Only a small subset of Bukkit's Player.
 */
public interface Player extends CommandSender, Entity {
	String getName();

	boolean hasPermission(String name);

	String getDisplayName();

	void setDisplayName(String name);

	void setPlayerListName(String name);

	void setPlayerTime(long time, boolean relative);

	void resetPlayerTime();
}
