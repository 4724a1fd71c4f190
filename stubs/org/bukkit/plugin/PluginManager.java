// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * Knows the plugins, their listeners and their permissions.
 */
public interface PluginManager {

	Plugin getPlugin(String name);

	void disablePlugin(Plugin plugin);

	void callEvent(Event event) throws IllegalStateException;

	void registerEvents(Listener listener, Plugin plugin);
}
