// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

/**
 * Runs a command.
 */
public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
