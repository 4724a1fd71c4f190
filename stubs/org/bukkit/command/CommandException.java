// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

/**
 * Thrown when a command fails unexpectedly.
 */
public class CommandException extends RuntimeException {

	public CommandException(String msg) {
		super(msg);
	}

	public CommandException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
