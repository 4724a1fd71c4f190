// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: values by dotted path ("a.b.c"), nested sections, and defaults
 * taken from the root's default configuration.
 */
public interface ConfigurationSection {
	public Set<String> getKeys(boolean deep);

	public Map<String, Object> getValues(boolean deep);

	public String getName();

	public Configuration getRoot();

	public ConfigurationSection getParent();

	public Object get(String path);

	public Object get(String path, Object def);

	public void set(String path, Object value);

	public ConfigurationSection createSection(String path);

	public ConfigurationSection createSection(String path, Map<?, ?> map);

	public String getString(String path);

	public String getString(String path, String def);

	public int getInt(String path, int def);

	public boolean getBoolean(String path, boolean def);

	public double getDouble(String path, double def);

	public List<String> getStringList(String path);

	public ConfigurationSection getConfigurationSection(String path);

	public boolean isConfigurationSection(String path);
}
