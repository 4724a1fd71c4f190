// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command that belongs to a plugin.
 */
public interface PluginIdentifiableCommand {

	Plugin getPlugin();
}
