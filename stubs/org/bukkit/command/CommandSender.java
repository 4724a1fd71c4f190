// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

/**
 * Someone who can run commands and receive messages.
 */
public interface CommandSender extends Permissible {

	void sendMessage(String message);
}
