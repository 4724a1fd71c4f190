// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object a configuration can store. Besides serialize(), an implementation gives a static
 * deserialize(Map) method and is registered with ConfigurationSerialization.
 */
public interface ConfigurationSerializable {
	public Map<String, Object> serialize();
}
