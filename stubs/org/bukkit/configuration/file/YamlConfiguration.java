// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration in YAML (SnakeYAML): nested maps become sections, ConfigurationSerializable
 * values are written as maps with the "==" key and read back as objects. Comments are not kept.
 */
public class YamlConfiguration extends FileConfiguration {
	protected static final String BLANK_CONFIG = "{}\n";
	private final DumperOptions yamlOptions = new DumperOptions();
	private final LoaderOptions loaderOptions = new LoaderOptions();
	private final Representer yamlRepresenter;
	private final Yaml yaml;

	public YamlConfiguration() {
		yamlOptions.setIndent(2);
		yamlOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
		loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
		yamlRepresenter = new YamlRepresenter(yamlOptions);
		yaml = new Yaml(new YamlConstructor(loaderOptions), yamlRepresenter, yamlOptions, loaderOptions);
	}

	/**
	 * The YAML text of every value; an empty configuration gives "".
	 */
	@Override
	public String saveToString() {
		String dump = yaml.dump(getValues(false));
		if (dump.equals(BLANK_CONFIG))
			dump = "";
		return dump;
	}

	/**
	 * Adds the values of the YAML text; text whose top level is not a map is invalid.
	 */
	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		if (contents == null)
			throw new IllegalArgumentException("Contents cannot be null");
		Map<?, ?> input;
		try {
			// Unlike Bukkit, which keeps the file's leading comment lines as a header and writes
			// them back on save, this stub drops them.
			input = (Map<?, ?>) yaml.load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		} catch (ClassCastException e) {
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		if (input != null)
			convertMapsToSections(input, this);
	}

	protected void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
		for (Map.Entry<?, ?> entry : input.entrySet()) {
			String key = entry.getKey().toString();
			Object value = entry.getValue();
			if (value instanceof Map)
				convertMapsToSections((Map<?, ?>) value, section.createSection(key));
			else section.set(key, value);
		}
	}

	/**
	 * Loads the file; a missing file gives an empty configuration, other failures are logged.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		if (file == null)
			throw new IllegalArgumentException("File cannot be null");
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException ex) {
		} catch (IOException | InvalidConfigurationException ex) {
			Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, ex);
		}
		return config;
	}
}
