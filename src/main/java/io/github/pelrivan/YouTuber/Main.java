/*
 * A Bukkit plugin that lets players switch a recording mode on and off, mute their own chat, set a
 * nickname and a personal time of day, toggle damage immunity, and register YouTubers with their
 * channels in the config. onEnable registers this class as its own listener and loads the names of
 * registered YouTubers into ytrs. onCommand sorts /yt and /youtuber by their first argument and
 * changes the shared collections on, muteMe, god and onRecordStorage. The chat and damage handlers
 * read muteMe and god. In the config, youtubers.<uuid> holds UUID, name, channel and nick, and
 * youtuberName.<name>.UUID maps a name back to its UUID.
 */
package io.github.pelrivan.YouTuber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_8_R1.ChatSerializer;
import net.minecraft.server.v1_8_R1.EnumTitleAction;
import net.minecraft.server.v1_8_R1.IChatBaseComponent;
import net.minecraft.server.v1_8_R1.Packet;
import net.minecraft.server.v1_8_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R1.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	
	/**
	 * Holds Player objects rather than UUIDs, so membership is tied to the player instance that
	 * ran the command. Copy-on-write because the async chat thread reads it.
	 */
	CopyOnWriteArrayList<Player> muteMe = new CopyOnWriteArrayList<Player>();
	/**
	 * Players immune to all damage; /yt god toggles membership and onDamage checks it, with no
	 * link to recording mode.
	 */
	ArrayList<Player> god = new ArrayList<Player>();
	/**
	 * Status text shown by /yt list, keyed by player UUID; record and finish overwrite the entry
	 * but nothing removes it, so every player who ever started recording keeps a line.
	 */
	HashMap<UUID, String> onRecordStorage = new HashMap<>();
	/**
	 * Filled in onEnable from the config, and by /yt add.
	 */
	HashMap<String, String> ytrs = new HashMap<String, String>();
	/**
	 * Players currently in recording mode; finish and muteChat refuse players not in it.
	 */
	ArrayList<Player> on = new ArrayList<>();
	
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		// Each key under youtubers is a UUID string written by /yt add, so ytrs ends up keyed the
		// same way as the put in the add branch.
		ConfigurationSection cs = this.getConfig().getConfigurationSection("youtubers");
		if (cs != null) {
			for(String s : cs.getKeys(false)){
		    	  ConfigurationSection cs2 = cs.getConfigurationSection(s);
		    	  ytrs.put(s, cs2.getString(".name"));
			      }
		}
	}
	
	public void onDisable(){
		// Writes the in-memory config, including anything set since the last save, back to the
		// plugin's config file.
		saveConfig();
	}
	
	/**
	 * Returns true on every path, so Bukkit never prints the command's usage text; a label other
	 * than youtuber or yt does nothing.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String label, String[] args) {
		
	// Every subcommand uses Player methods, so the console and other senders are turned away
	// before the cast.
	if (!(sender instanceof Player)){
		sender.sendMessage("[YouTuber+]This plugin can only be executed by a player");
		return true;
	}
	Player player = (Player) sender;
		
		if (label.equalsIgnoreCase("youtuber") || label.equalsIgnoreCase("yt")) {
			
			// With no subcommand only the help lines are shown; god, muteChat, nick and time are
			// listed only after /yt record.
			if (args.length == 0) {
				player.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.BLACK+ "You"+ ChatColor.RED+ "Tubers+"+ ChatColor.DARK_AQUA+ "]"); 
				player.sendMessage(ChatColor.GOLD+ "/"+ label+ " record"+ChatColor.GREEN +" Set a youtuber on record mode");
				player.sendMessage(ChatColor.GOLD+ "/"+ label+ " finish"+ChatColor.GREEN +" Set a youtuber on normal mode");
				player.sendMessage(ChatColor.GOLD+ "/"+ label+ " list"+ChatColor.GREEN +" Shows you the list of all YouTubers (and more info)");
				player.sendMessage(ChatColor.GOLD+ "/"+ label+ " channel [youtuber]"+ChatColor.GREEN +" Shows you the channel of a YouTuber");
				player.sendMessage(ChatColor.GOLD+ "/"+ label+ " add [youtuber] [channel]"+ChatColor.GREEN +" Add a new youtuber to the list");
				player.sendMessage(ChatColor.GOLD+ "/"+ label+ " configreload"+ChatColor.GREEN +" Reloads and Save the config");
			} 
			
			else if (args[0].equalsIgnoreCase("record")) {
				if (player.hasPermission("YouTuber.YT.record")) {
					// Checking on first keeps a player from being added twice, since finish
					// removes only one occurrence.
					if (on.contains(player)) {
						player.sendMessage(ChatColor.RED + "You already recording!");
						return true;
					}
					on.add(player);
					onRecordStorage.put(player.getUniqueId(), ChatColor.RED +"• RECORDING •");
					player.sendMessage(ChatColor.DARK_PURPLE+"Recording Commands:");
					player.sendMessage(ChatColor.GREEN+"/"+label+" mutechat " +ChatColor.GOLD+"Mutes yout chat");
					player.sendMessage(ChatColor.GREEN+"/"+label+" nick [nick] " +ChatColor.GOLD+"Changes your ninck");
					player.sendMessage(ChatColor.GREEN+"/"+label+" time day/night/reset"+ChatColor.GOLD+"Chages your Time");
					// Title timings are in ticks, 20 per second: a 1 s fade in, 1.75 s on screen,
					// and a 1 s fade out.
					sendTitle(player, ChatColor.RED +"• You start to record! •", ChatColor.DARK_AQUA+"/yt finish (to finish)", 20, 35, 20);
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else if (args[0].equalsIgnoreCase("finish")) {
				if (player.hasPermission("YouTuber.YT.finish")) {
					if (!on.contains(player)) {
						player.sendMessage(ChatColor.RED + "You're not recording!");
						return true;
					}
					// The status is overwritten rather than removed, so the player still appears
					// in /yt list, marked as not recording. Dropping the player from muteMe means
					// finishing also unmutes their chat.
					onRecordStorage.put(player.getUniqueId(), ChatColor.GREEN +"• NO RECODING •");
					on.remove(player);
					muteMe.remove(player);
					sendTitle(player, ChatColor.GREEN +"• You stop recording! •", ChatColor.DARK_AQUA+"/yt record (to record again)", 20, 35, 20);
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			}
			
			else if (args[0].equalsIgnoreCase("list")) {
				if (player.hasPermission("YouTuber.player.list")) {

					// The blank lines push older chat up so the list stands apart.
					player.sendMessage(" ");
					player.sendMessage(" ");
					player.sendMessage(" ");
					player.sendMessage(" ");
					player.sendMessage(ChatColor.GREEN + "YouTubers' list: ");
					
					for(Map.Entry<String, String> entry : ytrs.entrySet()) {
						player.sendMessage(ChatColor.GOLD + entry.getValue());
					}

					
					player.sendMessage(ChatColor.GREEN + "YouTubers Recording: ");
					
					for(Map.Entry<UUID, String> entrys : onRecordStorage.entrySet()) {
						Player pla = Bukkit.getPlayer(entrys.getKey());
						// Players who have gone offline cannot be looked up
						if (pla == null) {
							continue;
						}
						
						player.sendMessage(ChatColor.GOLD + pla.getName() + " --> " + entrys.getValue());
					}
					
					
					// Once anyone has run record, onRecordStorage is non-empty, so this message
					// stops showing even when nobody is recording now.
					if (on.isEmpty() && onRecordStorage.isEmpty()) {
						player.sendMessage(ChatColor.GOLD + "There is not any youtuber recording!");
					}
					
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else if (args[0].equalsIgnoreCase("channel")) {
				if (player.hasPermission("YouTuber.player.channel")) {
					if (args.length < 2) {
						player.sendMessage(ChatColor.RED + "Usage: /" + label+ " channel [youtuber]");
						return true;
					}
					
					String name = args[1];
					// Config paths are case-sensitive, so the name must match the case stored by
					// /yt add, for example "Steve" and not "steve".
					String playerUUID = getConfig().getString("youtuberName." + name + ".UUID");
					if (playerUUID == null) {
						player.sendMessage(ChatColor.RED + "That youtuber isn't added");
						return true;
					}
					String ch =  getConfig().getString("youtubers." + playerUUID + ".channel");
					String nameYT =  getConfig().getString("youtubers." + playerUUID + ".name");
					
					player.sendMessage(ChatColor.GREEN + "The channel of: " +ChatColor.GOLD + nameYT + ChatColor.GREEN +" is: ");
					player.sendMessage(ChatColor.DARK_AQUA + ch );
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else if(args[0].equalsIgnoreCase("add")) {
				if (player.hasPermission("YouTuber.admin.add")) {
					// Needs both a player name and a channel; any words after the channel are
					// ignored.
					if (args.length < 3) {
						player.sendMessage(ChatColor.RED +"Usage: /" + label+ " add [youber] [channel]");
						return true;
					}
					// The target must be online, because this is where its UUID comes from.
					Player ytP = Bukkit.getPlayer(args[1]);
					if (ytP == null) {
						player.sendMessage(ChatColor.RED + "That player isn't online (temporaly this)");
						return true;
					}
					UUID ytU = ytP.getUniqueId();
					String ch = args[2];
					// Duplicates are found by UUID, so a renamed player cannot be added twice
					// under a new name.
					if (getConfig().contains("youtubers." + ytU.toString())) {
						player.sendMessage(ChatColor.RED + "That youtuber is already added");
						return true;
					}
					// The name-to-UUID entry is what /yt channel looks up; the other three form
					// the YouTuber's record.
					getConfig().set("youtubers." + ytU.toString() + ".UUID", ytU.toString());
					getConfig().set("youtubers." + ytU.toString() +".name", ytP.getName());
					getConfig().set("youtubers." + ytU.toString() + ".channel", ch);
					getConfig().set("youtuberName." + ytP.getName() + ".UUID", ytU.toString());
					this.saveConfig();
					// Updating ytrs here makes /yt list show the new entry without a reload.
					ytrs.put(ytU.toString(), ytP.getName());
					player.sendMessage(ChatColor.YELLOW + "You add a new YouTuber:");
					player.sendMessage(ChatColor.GREEN + "UUID: " + ChatColor.DARK_AQUA +ytU.toString());
					player.sendMessage(ChatColor.GREEN + "NAME: " + ChatColor.DARK_AQUA + ytP.getName());
					player.sendMessage(ChatColor.GREEN + "CHANNEL: " + ChatColor.DARK_AQUA + args[2]);
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else if (args[0].equalsIgnoreCase("muteChat")) {
				if (player.hasPermission("YouTuber.YT.muteChat")) {
					if(!on.contains(player)) {
						player.sendMessage(ChatColor.RED + "You're not recording!");
						return true;
					}
					// Toggles membership; onChat cancels chat from players in muteMe.
					if (!muteMe.contains(player)) {
						muteMe.add(player);
						player.sendMessage(ChatColor.GREEN + "You mute your chat!");
					} else {
						muteMe.remove(player);
						player.sendMessage(ChatColor.GREEN + "You unmute your chat!");
					}
			}else {
				player.sendMessage(ChatColor.RED + "You don't have permissions!");
			}
			} else if(args[0].equalsIgnoreCase("nick")) {
				if (player.hasPermission("YouTuber.YT.nick")) {
					// Only args[1] is used, so a nickname is a single word.
					if (args.length == 1) {
						player.sendMessage(ChatColor.RED + "You didn't specify a nickname!");
						return true;
					}
					String nick = args[1];
					if (args[1].equalsIgnoreCase("reset")) {
						player.setDisplayName(player.getName());
						player.setCustomName(player.getName());
						player.setCustomNameVisible(true);
						player.setPlayerListName(player.getName());
						player.sendMessage(ChatColor.GOLD + "Your name has been reseted!");
						return true;
					}
					// Appending &r closes any colour the player used, so "&cBob" shows as red Bob
					// followed by reset formatting in whatever comes after it.
					nick = ChatColor.translateAlternateColorCodes('&', nick + "&r").replaceAll(" ", "_");
					
					player.sendMessage(ChatColor.GREEN +"You have changed your nickname to: " + nick);
					player.setDisplayName(nick);
					player.setCustomName(nick);
					player.setCustomNameVisible(true);
					player.setPlayerListName(nick);
					
					// The raw text is stored with its '&' codes untranslated, for added YouTubers alone.
					if (getConfig().contains("youtubers." + player.getUniqueId())) {
						getConfig().set("youtubers." + player.getUniqueId() + ".nick", args[1].replaceAll(" ", "_"));
						saveConfig();
					}

				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else if (args[0].equalsIgnoreCase("time")) {
				if (player.hasPermission("YouTuber.YT.time")) {
					// Anything other than exactly one argument after time shows the usage.
					if (args.length != 2) {
						player.sendMessage(ChatColor.RED + "Usage: /" + label + " time <day/night/reset>");
						return true;
					}
					if (args[1].equalsIgnoreCase("day")) {
						// Passing false fixes the player's clock at an absolute tick instead of an
						// offset that keeps following the world. 0 is day and 14000 is night;
						// resetPlayerTime brings back the world time.
						player.setPlayerTime(0, false);
					} else if (args[1].equalsIgnoreCase("night")) {
						player.setPlayerTime(14000, false);
					} else if (args[1].equalsIgnoreCase("reset")) {
						player.resetPlayerTime();
					} else {
						player.sendMessage(ChatColor.RED + "Usage: /yt time day/night/reset");
					}
					
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");

				}
			} else if (args[0].equalsIgnoreCase("god")) {
				if (player.hasPermission("YouTuber.YT.god")) {
					if (!god.contains(player)) {
						god.add(player);
						player.sendMessage(ChatColor.GREEN + "You are now in god mode!");
					} else {
						god.remove(player);
						player.sendMessage(ChatColor.GREEN + "You are no longer in god mode!");
					}
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else if (args[0].equalsIgnoreCase("configReload")) {
				if (player.hasPermission("YouTuber.admin.configReload")) {
					// add and nick save at once, so reloading first loses nothing and reads
					// edits made to the file by hand.
					this.reloadConfig();
					this.saveConfig();
					player.sendMessage(ChatColor.GREEN + "The config has been reloaded sussesfully!");
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permissions!");
				}
			} else {
				// Reached for any first argument that matches no subcommand; comparisons ignore
				// case, so "MUTECHAT" also works.
				player.sendMessage(ChatColor.RED + "The command " + ChatColor.ITALIC + "/" + label + " " + args[0] + ChatColor.RESET + ChatColor.RED+ " didn't exist!");
			}
		}
		return true;
	}
	
	public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut){
	    CraftPlayer craftplayer = (CraftPlayer) player;
	    PlayerConnection connection = craftplayer.getHandle().playerConnection;

	    // The text goes into a single-quoted JSON object built by string concatenation; the
	    // ChatSerializer.a parse turns it into a chat component, and &-codes are translated first.
	    IChatBaseComponent titleJSON = ChatSerializer.a("{'text': \'" + ChatColor.translateAlternateColorCodes('&', title) + "'}");
	    IChatBaseComponent subtitleJSON = ChatSerializer.a("{'text': \'" + ChatColor.translateAlternateColorCodes('&', subtitle) + "'}");

	    // The TIMES packet carries the fade and stay durations that apply to the title and
	    // subtitle sent with it.
	    Packet timesPacket = new PacketPlayOutTitle(EnumTitleAction.TIMES, titleJSON, fadeIn, stay, fadeOut);
	    Packet titlePacket = new PacketPlayOutTitle(EnumTitleAction.TITLE, titleJSON, fadeIn, stay, fadeOut);
	    Packet subtitlePacket = new PacketPlayOutTitle(EnumTitleAction.SUBTITLE, subtitleJSON, fadeIn, stay, fadeOut);

	    connection.sendPacket(titlePacket);
	    connection.sendPacket(timesPacket);
	    connection.sendPacket(subtitlePacket);


	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		
		if (muteMe.contains(player)) {
			// Cancelling stops the message from reaching anyone, and the sender gets a reminder of
			// how to unmute.
			e.setCancelled(true);
			player.sendMessage(ChatColor.GREEN + "To enable the chat do: /yt muteChat");			
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// Compares the damaged entity against the god list by equality, so only the listed Player
		// instances are protected, whatever the damage cause.
		if (god.contains(e.getEntity())) {
			e.setCancelled(true);
		}
	}

}
