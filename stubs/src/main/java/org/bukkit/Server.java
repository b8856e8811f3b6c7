// Stand-in for Bukkit's Server: its plugin manager and the players online.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	Player getPlayer(String name);

	Player getPlayer(UUID id);
}
