package raltetia.MTBackpack.mlib.apis;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.MamlConfiguration;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * The plugin's named YAML files in its data folder: a name "x" is the file x.yml. "config" is
 * copied from the plugin jar on first start, "data" (or any name the jar does not ship) starts
 * empty. Also turns objects into YAML values and back for MamlConfiguration's get and set.
 */
public class ConfigurationAPI {

	/**
	 * Marks a map written for an object and names the class to rebuild. No Java field can have this
	 * name. Bukkit's own "==" key is not used, since Bukkit rebuilds such a map as a
	 * ConfigurationSerializable while loading the file and fails for any other class.
	 */
	private static final String CLASS_KEY = "mlib-class";

	private MLib lib;
	/**
	 * Keyed by the bare name, without ".yml".
	 */
	private Map<String, MamlConfiguration> configs = new HashMap<>();

	public ConfigurationAPI(MLib lib) {
		this.lib = lib;
	}

	// region Files

	/**
	 * Makes sure config.yml and data.yml exist and loads both.
	 */
	public void requireAll() {
		require("config");
		require("data");
	}

	/**
	 * Loads every config again from its file (recreating a deleted one). A file that is not valid
	 * YAML throws, and its previous contents stay in use.
	 */
	public void reloadAll() throws IOException {
		// Iterates over a copy of the keys, since load writes back into configs for every name.
		for (String name : new ArrayList<>(configs.keySet()))
			load(name);
	}

	public MamlConfiguration getConfig() {
		return getConfig("config");
	}

	/**
	 * A config not used before is required on first use, so this never returns null.
	 */
	public MamlConfiguration getConfig(String name) {
		MamlConfiguration config = configs.get(name);
		if (config == null) {
			require(name);
			config = configs.get(name);
		}
		return config;
	}

	/**
	 * Writes the config to its file, changed or not.
	 */
	public void saveConfig(String name) {
		MamlConfiguration config = getConfig(name);
		try {
			config.getConfig().save(getFile(name));
			// Reached only when save did not throw, so a failed write is never marked as saved.
			config.markAsSaved();
		} catch (IOException e) {
			lib.getLoggerAPI().error("Could not save " + name + ".yml: " + e.getMessage());
		}
	}

	/**
	 * Writes the config to its file only when it was changed since the last save.
	 */
	public void updateFile(String name) {
		if (getConfig(name).requiresSaving())
			saveConfig(name);
	}

	/**
	 * A file that cannot be read is reported and an empty config takes its place.
	 */
	private void require(String name) {
		try {
			load(name);
		} catch (IOException e) {
			lib.getLoggerAPI().error("Could not load " + name + ".yml: " + e.getMessage());
			e.printStackTrace();
			// When a reload fails, the config loaded earlier stays in place. Only a name that was
			// never loaded gets the empty one.
			if (!configs.containsKey(name))
				configs.put(name, new MamlConfiguration(lib));
		}
	}

	/**
	 * Replaces the config only once the file was read. Debug lines are logged after that, since
	 * isDebug itself reads the "config" entry.
	 */
	private void load(String name) throws IOException {
		File file = getFile(name);
		boolean created = false;
		if (!file.exists()) {
			// Creates the data folder first, since neither the copy nor createNewFile can make
			// missing parent folders.
			file.getParentFile().mkdirs();
			// A file the plugin jar ships is copied from it; any other starts empty.
			try (InputStream resource = lib.getPlugin().getResource(file.getName())) {
				if (resource != null)
					Files.copy(resource, file.toPath());
				else
					file.createNewFile();
			}
			// Set only after the file exists, so a failed copy throws before any "Created" line is
			// logged.
			created = true;
		}

		YamlConfiguration yaml = new YamlConfiguration();
		try {
			yaml.load(file);
		} catch (InvalidConfigurationException e) {
			// Callers handle only IOException. The config map is untouched, because the put comes
			// after this point.
			throw new IOException(file.getName() + " is not valid YAML", e);
		}
		configs.put(name, new MamlConfiguration(lib, yaml));

		if (created)
			lib.getLoggerAPI().information("Created " + file.getName() + "!", true);
		lib.getLoggerAPI().information("Loaded " + file.getName() + "!", true);
	}

	private File getFile(String name) {
		return new File(lib.getPlugin().getDataFolder(), name + ".yml");
	}

	// endregion

	// region Objects

	/**
	 * Stores a value at the path. Strings, numbers, booleans and ConfigurationSerializable values
	 * (ItemStacks) are stored as they are, and a List as a list of its stored elements. Anything
	 * else becomes a section marked with its class: a UUID holds its "value", another
	 * Collection its "values", a Map its "entries" (key and value pairs, so keys keep their type),
	 * and any other object its fields, skipping static, transient and null ones.
	 */
	public void serializeToConfig(MamlConfiguration config, String path, Object value) {
		Object stored;
		try {
			stored = encode(value);
		} catch (ReflectiveOperationException e) {
			// Reached only for a non-null value, since encode returns null as it is.
			throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
		}
		// createSection turns the map and its nested maps into sections right away. This is the
		// same shape the file gives back after loading.
		if (stored instanceof Map)
			config.getConfig().createSection(path, (Map<?, ?>) stored);
		else
			config.getConfig().set(path, stored);
	}

	/**
	 * Reads back what serializeToConfig stored, as the same classes. An unmarked section comes back
	 * as it is.
	 */
	public Object getFromConfig(MamlConfiguration config, String path) {
		try {
			return decode(config.getConfig().get(path));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot read the object at " + path, e);
		}
	}

	private Object encode(Object value) throws ReflectiveOperationException {
		// Bukkit's YAML writes these types itself, and ItemStacks among them.
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof ConfigurationSerializable)
			return value;

		// Any List comes back as an ArrayList, because its class is not recorded.
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object element : (List<?>) value)
				list.add(encode(element));
			return list;
		}

		Map<String, Object> section = new LinkedHashMap<>();
		if (value instanceof UUID) {
			// A UUID is stored as its text rather than its fields, since decode rebuilds it from
			// that text.
			section.put(CLASS_KEY, UUID.class.getName());
			section.put("value", value.toString());
		} else if (value instanceof Collection) {
			// The recorded class is instantiated again on reading, so it needs a public
			// no-argument constructor.
			section.put(CLASS_KEY, value.getClass().getName());
			List<Object> values = new ArrayList<>();
			for (Object element : (Collection<?>) value)
				values.add(encode(element));
			section.put("values", values);
		} else if (value instanceof Map) {
			section.put(CLASS_KEY, value.getClass().getName());
			// Stored as a list of key and value pairs, because section keys are strings. This way
			// a UUID or Integer key keeps its type.
			List<Object> entries = new ArrayList<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Map<String, Object> pair = new LinkedHashMap<>();
				pair.put("key", encode(entry.getKey()));
				pair.put("value", encode(entry.getValue()));
				entries.add(pair);
			}
			section.put("entries", entries);
		} else {
			section.put(CLASS_KEY, value.getClass().getName());
			for (Field field : fieldsOf(value.getClass())) {
				Object fieldValue = field.get(value);
				// Null fields are left out. On reading, such a field keeps whatever the
				// no-argument constructor gave it.
				if (fieldValue == null)
					continue;
				// A UUID field holds plain text; its type tells how to read it back.
				if (field.getType() == UUID.class)
					section.put(field.getName(), fieldValue.toString());
				else
					section.put(field.getName(), encode(fieldValue));
			}
		}
		return section;
	}

	@SuppressWarnings("unchecked")
	private Object decode(Object stored) throws ReflectiveOperationException {
		// A list is checked before a map, so each of its elements is decoded on its own.
		if (stored instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object element : (List<?>) stored)
				list.add(decode(element));
			return list;
		}

		// A marked map is a section once the file was loaded, and a plain map inside a list.
		Map<?, ?> map = asMap(stored);
		if (map == null || !map.containsKey(CLASS_KEY))
			return stored;

		// A name that cannot be resolved throws ClassNotFoundException, which getFromConfig
		// reports as IllegalArgumentException.
		Class<?> type = Class.forName((String) map.get(CLASS_KEY));
		if (type == UUID.class)
			return toFieldType(type, map.get("value"));

		if (Collection.class.isAssignableFrom(type)) {
			// Filled with decoded elements, so nested marked objects come back as their classes.
			Collection<Object> collection = (Collection<Object>) newCollection(type);
			for (Object element : asList(map.get("values")))
				collection.add(decode(element));
			return collection;
		}

		if (Map.class.isAssignableFrom(type)) {
			Map<Object, Object> result = (Map<Object, Object>) newCollection(type);
			for (Object element : asList(map.get("entries"))) {
				Map<?, ?> pair = asMap(element);
				result.put(decode(pair.get("key")), decode(pair.get("value")));
			}
			return result;
		}

		// Any no-argument constructor works, whatever its visibility. Fields that are missing from
		// the map keep the values it sets.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object object = constructor.newInstance();
		for (Field field : fieldsOf(type))
			if (map.containsKey(field.getName()))
				field.set(object, toFieldType(field.getType(), decode(map.get(field.getName()))));
		return object;
	}

	private Map<?, ?> asMap(Object stored) {
		if (stored instanceof ConfigurationSection)
			return ((ConfigurationSection) stored).getValues(false);
		if (stored instanceof Map)
			return (Map<?, ?>) stored;
		return null;
	}

	/**
	 * An empty collection may come back without its list.
	 */
	private List<?> asList(Object stored) {
		return stored instanceof List ? (List<?>) stored : new ArrayList<>();
	}

	/**
	 * A new instance of the stored class (the stored collections and maps are HashSet and HashMap).
	 */
	private Object newCollection(Class<?> type) throws ReflectiveOperationException {
		// getConstructor finds only a public no-argument constructor.
		return type.getConstructor().newInstance();
	}

	/**
	 * A UUID is stored as text; the field's type brings it back. The stored objects' other fields
	 * (int, boolean, String, items, maps) come back from YAML as they are.
	 */
	private Object toFieldType(Class<?> type, Object value) {
		if (value instanceof String && type == UUID.class)
			return UUID.fromString((String) value);
		return value;
	}

	/**
	 * The stored fields of a class and its superclasses: not static, not transient, not made by the
	 * compiler. A field hidden by a subclass field of the same name is left out.
	 */
	private List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		Set<String> names = new HashSet<>();
		// The subclass comes first, so names.add rejects a same-named field declared further up.
		for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass())
			for (Field field : current.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// names.add is checked last, so a skipped static or transient field does not block
				// a stored superclass field of the same name.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| !names.add(field.getName()))
					continue;
				// Needed both for reading private fields in encode and for writing them in decode.
				field.setAccessible(true);
				fields.add(field);
			}
		return fields;
	}

	// endregion
}
