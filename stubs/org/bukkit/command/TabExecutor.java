// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

/**
 * Both an executor and a completer.
 */
public interface TabExecutor extends TabCompleter, CommandExecutor {
}
