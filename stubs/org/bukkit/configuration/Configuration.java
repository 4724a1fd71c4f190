// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration;

/**
 * A root configuration section that may have a default configuration.
 */
public interface Configuration extends ConfigurationSection {
	public Configuration getDefaults();
}
