// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration;

import java.util.Map;

/**
 * A root configuration section that may have a default configuration.
 */
public interface Configuration extends ConfigurationSection {
	@Override
	public void addDefault(String path, Object value);

	public void addDefaults(Map<String, Object> defaults);

	public void addDefaults(Configuration defaults);

	public void setDefaults(Configuration defaults);

	public Configuration getDefaults();
}
