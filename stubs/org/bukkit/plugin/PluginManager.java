// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

/**
 * Knows the plugins, their listeners and their permissions.
 */
public interface PluginManager {

	Plugin getPlugin(String name);

	Plugin[] getPlugins();

	boolean isPluginEnabled(String name);

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);

	void callEvent(Event event) throws IllegalStateException;

	void registerEvents(Listener listener, Plugin plugin);

	Permission getPermission(String name);

	void addPermission(Permission perm);
}
