// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration;

import java.util.Map;

/**
 * A root configuration kept in memory, with an optional default configuration.
 */
public class MemoryConfiguration extends MemorySection implements Configuration {
	protected Configuration defaults;

	public MemoryConfiguration() {
	}

	public void addDefault(String path, Object value) {
		if (path == null)
			throw new IllegalArgumentException("Path may not be null");
		if (defaults == null)
			defaults = new MemoryConfiguration();
		defaults.set(path, value);
	}

	public void addDefaults(Map<String, Object> defaults) {
		if (defaults == null)
			throw new IllegalArgumentException("Defaults may not be null");
		for (Map.Entry<String, Object> entry : defaults.entrySet())
			addDefault(entry.getKey(), entry.getValue());
	}

	/**
	 * Adds every value of the other configuration (not its sections, whose values come one by one).
	 */
	public void addDefaults(Configuration defaults) {
		if (defaults == null)
			throw new IllegalArgumentException("Defaults may not be null");
		for (String key : defaults.getKeys(true)) {
			if (!defaults.isConfigurationSection(key))
				addDefault(key, defaults.get(key));
		}
	}

	@Override
	public Configuration getDefaults() {
		return defaults;
	}

	@Override
	public ConfigurationSection getParent() {
		return null;
	}
}
