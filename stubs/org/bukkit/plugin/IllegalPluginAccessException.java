// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

/**
 * Thrown when a disabled plugin tries to act on the server.
 */
public class IllegalPluginAccessException extends RuntimeException {

	public IllegalPluginAccessException(String msg) {
		super(msg);
	}
}
