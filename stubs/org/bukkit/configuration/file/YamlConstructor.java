// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;

/**
 * Reads YAML safely; a map holding the "==" key becomes the ConfigurationSerializable it names.
 */
public class YamlConstructor extends SafeConstructor {

	/**
	 * Takes the loader options as an argument, unlike Spigot 1.16.5, whose YamlConstructor has a
	 * constructor with no arguments.
	 */
	public YamlConstructor(LoaderOptions loaderOptions) {
		super(loaderOptions);
		this.yamlConstructors.put(Tag.MAP, new ConstructCustomObject());
	}

	private class ConstructCustomObject extends ConstructYamlMap {
		@Override
		public Object construct(Node node) {
			if (node.isTwoStepsConstruction())
				throw new YAMLException("Unexpected referential mapping structure. Node: " + node);
			Map<?, ?> raw = (Map<?, ?>) super.construct(node);
			if (raw.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
				Map<String, Object> typed = new LinkedHashMap<>(raw.size());
				for (Map.Entry<?, ?> entry : raw.entrySet())
					typed.put(entry.getKey().toString(), entry.getValue());
				try {
					return ConfigurationSerialization.deserializeObject(typed);
				} catch (IllegalArgumentException ex) {
					throw new YAMLException("Could not deserialize object", ex);
				}
			}
			return raw;
		}

		@Override
		public void construct2ndStep(Node node, Object object) {
			throw new YAMLException("Unexpected referential mapping structure. Node: " + node);
		}
	}
}
