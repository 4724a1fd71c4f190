// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;

/**
 * A plugin.
 */
public interface Plugin extends TabExecutor {

	File getDataFolder();

	PluginDescriptionFile getDescription();

	InputStream getResource(String filename);

	void saveResource(String resourcePath, boolean replace);

	Server getServer();

	boolean isEnabled();

	void onLoad();

	void onEnable();

	void onDisable();

	Logger getLogger();

	String getName();
}
