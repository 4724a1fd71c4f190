/*
 * Wraps a Bukkit YamlConfiguration, passing most calls straight through while keeping a
 * needs-saving flag. Generic get and set go through MLib's configuration API instead. set and
 * unset raise the flag and markAsSaved clears it; here the flag is only read back through
 * requiresSaving, so whatever writes the file must call markAsSaved itself. Values returned by get
 * have a field typed MLib filled with this wrapper's lib, so objects rebuilt from the config can
 * reach the library. The typed getters bypass both the API and that injection.
 */
package raltetia.MTBackpack.mlib.classes;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.SneakyThrows;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Color;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class MamlConfiguration {
	@Getter
	private YamlConfiguration config;
	/**
	 * Raised by set, unset and markAsNeedingSave; load and save leave it untouched.
	 */
	private boolean requiresSaving = false;

	@Getter
	private MLib lib;

	public MamlConfiguration(MLib lib, YamlConfiguration config) {
		this.config = config;
		this.lib = lib;
	}

	public boolean requiresSaving() {
		return this.requiresSaving;
	}

	public void markAsSaved() {
		this.requiresSaving = false;
	}

	public void markAsNeedingSave() {
		this.requiresSaving = true;
	}

	/**
	 * Starts from an empty YamlConfiguration with nothing loaded.
	 */
	public MamlConfiguration(MLib lib) {
		this.config = new YamlConfiguration();
		this.lib = lib;
	}

	public boolean contains(String path) {
		return config.contains(path);
	}

	public ConfigurationSection createSection(String path) {
		return config.createSection(path);
	}

	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		return config.createSection(path, values);
	}

	public Object get(String path) {
		return get(path, null);
	}

	/**
	 * For an unset path, def is returned after the same injection, without consulting the
	 * configuration API; get(path) passes null as the default.
	 */
	public Object get(String path, Object def) {
		if (isSet(path))
			return injectMLib(lib.getConfigurationAPI().getFromConfig(this, path));
		return injectMLib(def);
	}

	/**
	 * Looks only at fields declared by the object's own class, not inherited ones. It fills the
	 * first field whose type is exactly MLib and then stops. Access failures are printed, and the
	 * object is returned either way.
	 */
	public Object injectMLib(Object object) {
		if (object == null)
			return null;
		Field[] declaredFields = object.getClass().getDeclaredFields();
		for (Field field : declaredFields) {
			if (field.getType().equals(MLib.class)) {
				try {
					field.setAccessible(true);
					field.set(object, lib);
				} catch (IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return object;
	}

	public boolean getBoolean(String path) {
		return config.getBoolean(path);
	}

	public boolean getBoolean(String path, boolean def) {
		return config.getBoolean(path, def);
	}

	public List<Boolean> getBooleanList(String path) {
		return config.getBooleanList(path);
	}

	public List<Byte> getByteList(String path) {
		return config.getByteList(path);
	}

	public List<Character> getCharacterList(String path) {
		return config.getCharacterList(path);
	}

	public Color getColor(String path) {
		return config.getColor(path);
	}

	public Color getColor(String path, Color def) {
		return config.getColor(path, def);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return config.getConfigurationSection(path);
	}

	public String getCurrentPath() {
		return config.getCurrentPath();
	}

	public ConfigurationSection getDefaultSection() {
		return config.getDefaultSection();
	}

	public double getDouble(String path) {
		return config.getDouble(path);
	}

	public double getDouble(String path, double def) {
		return config.getDouble(path, def);
	}

	public List<Double> getDoubleList(String path) {
		return config.getDoubleList(path);
	}

	public List<Float> getFloatList(String path) {
		return config.getFloatList(path);
	}

	public int getInt(String path) {
		return config.getInt(path);
	}

	public int getInt(String path, int def) {
		return config.getInt(path, def);
	}

	public List<Integer> getIntegerList(String path) {
		return config.getIntegerList(path);
	}

	public ItemStack getItemStack(String path) {
		return config.getItemStack(path);
	}

	public ItemStack getItemStack(String path, ItemStack def) {
		return config.getItemStack(path, def);
	}

	/**
	 * Each predicate adds a further filter, so a key must pass all of them, and with none given
	 * every key is returned. For example, deep true with configPath(1) keeps only top-level keys,
	 * such as a but not a.b.
	 */
	@SafeVarargs
	public final Set<String> getKeys(boolean deep, Predicate<String>... predicates) {
		Stream<String> stream = this.config.getKeys(deep).stream();
		for (Predicate<String> predicate : predicates)
			stream = stream.filter(predicate);
		return stream.collect(Collectors.toSet());
	}

	public List<?> getList(String path) {
		return config.getList(path);
	}

	public List<?> getList(String path, List<?> def) {
		return config.getList(path, def);
	}

	public long getLong(String path) {
		return config.getLong(path);
	}

	public long getLong(String path, long def) {
		return config.getLong(path, def);
	}

	public List<Long> getLongList(String path) {
		return config.getLongList(path);
	}

	public List<Map<?, ?>> getMapList(String path) {
		return config.getMapList(path);
	}

	public String getName() {
		return config.getName();
	}

	public OfflinePlayer getOfflinePlayer(String path) {
		return config.getOfflinePlayer(path);
	}

	public OfflinePlayer getOfflinePlayer(String path, OfflinePlayer def) {
		return config.getOfflinePlayer(path, def);
	}

	public Configuration getRoot() {
		return config.getRoot();
	}

	public List<Short> getShortList(String path) {
		return config.getShortList(path);
	}

	public String getString(String path) {
		return config.getString(path);
	}

	public String getString(String path, String def) {
		return config.getString(path, def);
	}

	public List<String> getStringList(String path) {
		return config.getStringList(path);
	}

	/**
	 * Unlike the other overloads that take a default, def is used only when the path is unset. A
	 * set path holding a non-list still goes to getStringList.
	 */
	public List<String> getStringList(String path, List<String> def) {
		if (config.isSet(path))
			return config.getStringList(path);
		return def;
	}

	public Map<String, Object> getValues(boolean deep) {
		return config.getValues(deep);
	}

	public Vector getVector(String path) {
		return config.getVector(path);
	}

	public Vector getVector(String path, Vector def) {
		return config.getVector(path, def);
	}

	public boolean isBoolean(String path) {
		return config.isBoolean(path);
	}

	public boolean isColor(String path) {
		return config.isColor(path);
	}

	public boolean isConfigurationSection(String path) {
		return config.isConfigurationSection(path);
	}

	public boolean isDouble(String path) {
		return config.isDouble(path);
	}

	public boolean isInt(String path) {
		return config.isInt(path);
	}

	public boolean isItemStack(String path) {
		return config.isItemStack(path);
	}

	public boolean isList(String path) {
		return config.isList(path);
	}

	public boolean isLong(String path) {
		return config.isLong(path);
	}

	public boolean isOfflinePlayer(String path) {
		return config.isOfflinePlayer(path);
	}

	public boolean isSet(String path) {
		return this.config.isSet(path);
	}

	public boolean isString(String path) {
		return config.isString(path);
	}

	public boolean isVector(String path) {
		return config.isVector(path);
	}

	/**
	 * The flag is raised before serializing, so it stays raised even when serializing fails. A
	 * failure is logged with the path and the value's class name.
	 */
	public void set(String path, Object value) {
		this.requiresSaving = true;
		try {
			lib.getConfigurationAPI().serializeToConfig(this, path, value);
		} catch (Exception e) {
			lib.getLoggerAPI().error("Failed while parsing -> " + path + " (" + value.getClass().getName() + ")");
			e.printStackTrace();
		}
	}

	/**
	 * Removes the value directly on the YAML config, without going through the configuration API.
	 */
	public void unset(String path) {
		this.requiresSaving = true;
		config.set(path, null);
	}

	public void addDefault(String path, Object value) {
		config.addDefault(path, value);
	}

	public void addDefaults(Configuration defaults) {
		config.addDefaults(defaults);
	}

	public void addDefaults(Map<String, Object> defaults) {
		config.addDefaults(defaults);
	}

	/**
	 * Read errors and invalid YAML are only printed, so the caller cannot tell whether loading
	 * succeeded.
	 */
	public void load(File file) {
		try {
			config.load(file);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void save(File file) {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike load(File), these rethrow checked exceptions unchecked through Lombok's SneakyThrows.
	 */
	@SneakyThrows
	public void load(Reader reader) {
		config.load(reader);
	}

	@SneakyThrows
	public void loadFromString(String contents) {
		config.loadFromString(contents);
	}

	public String saveToString() {
		return config.saveToString();
	}
}
