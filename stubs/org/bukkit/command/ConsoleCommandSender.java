// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

/**
 * The server console as a command sender.
 */
public interface ConsoleCommandSender extends CommandSender {
}
