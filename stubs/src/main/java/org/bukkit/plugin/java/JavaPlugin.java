// Stand-in for Bukkit's JavaPlugin: the server, config.yml in the data folder, and the command hook.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private ConfigurationSection config;

	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public ConfigurationSection getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Unlike Bukkit, no defaults are taken from a config.yml packed in the plug-in's jar.
	 */
	public void reloadConfig() {
		Map<String, Object> values = null;
		try (Reader reader = Files.newBufferedReader(new File(dataFolder, "config.yml").toPath())) {
			values = new Yaml().load(reader);
		} catch (NoSuchFileException e) {
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		config = new ConfigurationSection(values == null ? new LinkedHashMap<String, Object>() : values);
	}

	public void saveConfig() {
		dataFolder.mkdirs();
		try (Writer writer = Files.newBufferedWriter(new File(dataFolder, "config.yml").toPath())) {
			new Yaml().dump(getConfig().getValues(), writer);
		} catch (IOException e) {
			// Bukkit's saveConfig logs a failed write instead of throwing.
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
