// Stand-in for Bukkit's Command, handed to the plug-in's onCommand.
package org.bukkit.command;

public class Command {
}
