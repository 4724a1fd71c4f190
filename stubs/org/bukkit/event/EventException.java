// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

/**
 * Wraps an exception thrown by a listener.
 */
public class EventException extends Exception {
	private static final long serialVersionUID = 3532808232324183999L;
	private final Throwable cause;

	public EventException(Throwable throwable) {
		cause = throwable;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}
}
