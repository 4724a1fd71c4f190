// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

/**
 * Thrown when a plugin.yml cannot be read.
 */
public class InvalidDescriptionException extends Exception {

	public InvalidDescriptionException(Throwable cause, String message) {
		super(message, cause);
	}

	public InvalidDescriptionException(String message) {
		super(message);
	}
}
