// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

/**
 * An event fired through the plugin manager to the listeners in its HandlerList. Each concrete
 * event class has its own static HandlerList, returned by getHandlers() and the static
 * getHandlerList().
 */
public abstract class Event {
	private String name;
	private final boolean async;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}

	/**
	 * The simple class name, unless a subclass names itself.
	 */
	public String getEventName() {
		if (name == null)
			name = getClass().getSimpleName();
		return name;
	}

	public abstract HandlerList getHandlers();

	public final boolean isAsynchronous() {
		return async;
	}

	/**
	 * Whether an action goes ahead.
	 */
	public enum Result {
		DENY, DEFAULT, ALLOW;
	}
}
