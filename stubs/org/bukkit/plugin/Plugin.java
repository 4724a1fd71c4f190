// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.command.CommandExecutor;

/**
 * A plugin.
 */
public interface Plugin extends CommandExecutor {

	PluginDescriptionFile getDescription();

	boolean isEnabled();

	void onLoad();

	Logger getLogger();

	String getName();
}
