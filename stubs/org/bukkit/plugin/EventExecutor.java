// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.Listener;

/**
 * Runs one listener method for an event.
 */
public interface EventExecutor {
	public void execute(Listener listener, Event event) throws EventException;
}
