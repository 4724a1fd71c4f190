// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * A configuration section kept in memory, with Bukkit's rules: paths are split at '.', a getter
 * whose value has the wrong type gives the default (the root's default value, else 0, false or
 * null), getString gives the text of any value, set(path, null) removes the value.
 */
public class MemorySection implements ConfigurationSection {
	/**
	 * Bukkit takes the separator from the root's options, '.' by default; this stub always splits
	 * at '.', in set, get, createSection and createPath alike.
	 */
	private static final char SEPARATOR = '.';

	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Configuration root;
	private final ConfigurationSection parent;
	private final String path;
	private final String fullPath;

	/**
	 * For the root section, which must be a Configuration.
	 */
	protected MemorySection() {
		if (!(this instanceof Configuration))
			throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
		this.path = "";
		this.fullPath = "";
		this.parent = null;
		this.root = (Configuration) this;
	}

	protected MemorySection(ConfigurationSection parent, String path) {
		if (parent == null)
			throw new IllegalArgumentException("Parent cannot be null");
		if (path == null)
			throw new IllegalArgumentException("Path cannot be null");
		this.path = path;
		this.parent = parent;
		this.root = parent.getRoot();
		if (root == null)
			throw new IllegalArgumentException("Path cannot be orphaned");
		this.fullPath = createPath(parent, path);
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		// Bukkit first adds the default section's keys here when the root's copyDefaults option is
		// on; this stub lists only keys set in this section and below it.
		Set<String> result = new LinkedHashSet<>();
		mapChildrenKeys(result, this, deep);
		return result;
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		// Bukkit would likewise first add the default section's values when copyDefaults is on;
		// here only values set in this section and below it appear.
		Map<String, Object> result = new LinkedHashMap<>();
		mapChildrenValues(result, this, deep);
		return result;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/**
	 * True only for a value set here, not for a default.
	 */
	public boolean isSet(String path) {
		Configuration root = getRoot();
		if (root == null)
			return false;
		// Bukkit answers with contains(path), which counts defaults, when the root's copyDefaults
		// option is on; this stub has no such option and always ignores defaults.
		return get(path, null) != null;
	}

	public String getCurrentPath() {
		return fullPath;
	}

	@Override
	public String getName() {
		return path;
	}

	@Override
	public Configuration getRoot() {
		return root;
	}

	@Override
	public ConfigurationSection getParent() {
		return parent;
	}

	public ConfigurationSection getDefaultSection() {
		Configuration root = getRoot();
		Configuration defaults = root == null ? null : root.getDefaults();
		if (defaults != null && defaults.isConfigurationSection(getCurrentPath()))
			return defaults.getConfigurationSection(getCurrentPath());
		return null;
	}

	@Override
	public void set(String path, Object value) {
		if (path == null || path.isEmpty())
			throw new IllegalArgumentException("Cannot set to an empty path");
		int i1 = -1, i2;
		ConfigurationSection section = this;
		while ((i1 = path.indexOf(SEPARATOR, i2 = i1 + 1)) != -1) {
			String node = path.substring(i2, i1);
			ConfigurationSection subSection = section.getConfigurationSection(node);
			if (subSection == null) {
				// Nothing to remove under a missing section
				if (value == null)
					return;
				section = section.createSection(node);
			} else section = subSection;
		}
		String key = path.substring(i2);
		if (section == this) {
			if (value == null)
				map.remove(key);
			else map.put(key, value);
		} else section.set(key, value);
	}

	@Override
	public Object get(String path) {
		return get(path, getDefault(path));
	}

	@Override
	public Object get(String path, Object def) {
		if (path == null)
			throw new IllegalArgumentException("Path cannot be null");
		if (path.length() == 0)
			return this;
		int i1 = -1, i2;
		ConfigurationSection section = this;
		while ((i1 = path.indexOf(SEPARATOR, i2 = i1 + 1)) != -1) {
			section = section.getConfigurationSection(path.substring(i2, i1));
			if (section == null)
				return def;
		}
		String key = path.substring(i2);
		if (section == this) {
			Object result = map.get(key);
			return result == null ? def : result;
		}
		return section.get(key, def);
	}

	@Override
	public ConfigurationSection createSection(String path) {
		if (path == null || path.isEmpty())
			throw new IllegalArgumentException("Cannot create section at empty path");
		int i1 = -1, i2;
		ConfigurationSection section = this;
		while ((i1 = path.indexOf(SEPARATOR, i2 = i1 + 1)) != -1) {
			String node = path.substring(i2, i1);
			ConfigurationSection subSection = section.getConfigurationSection(node);
			if (subSection == null)
				section = section.createSection(node);
			else section = subSection;
		}
		String key = path.substring(i2);
		if (section == this) {
			ConfigurationSection result = new MemorySection(this, key);
			map.put(key, result);
			return result;
		}
		return section.createSection(key);
	}

	@Override
	public ConfigurationSection createSection(String path, Map<?, ?> map) {
		ConfigurationSection section = createSection(path);
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (entry.getValue() instanceof Map)
				section.createSection(entry.getKey().toString(), (Map<?, ?>) entry.getValue());
			else section.set(entry.getKey().toString(), entry.getValue());
		}
		return section;
	}

	// Primitives

	@Override
	public String getString(String path) {
		Object def = getDefault(path);
		return getString(path, def != null ? def.toString() : null);
	}

	/**
	 * Any value is given as its text (a number as its digits).
	 */
	@Override
	public String getString(String path, String def) {
		Object val = get(path, def);
		return val != null ? val.toString() : def;
	}

	public boolean isString(String path) {
		return get(path) instanceof String;
	}

	public int getInt(String path) {
		Object def = getDefault(path);
		return getInt(path, def instanceof Number ? toInt(def) : 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object val = get(path, def);
		return val instanceof Number ? toInt(val) : def;
	}

	public boolean isInt(String path) {
		return get(path) instanceof Integer;
	}

	public boolean getBoolean(String path) {
		Object def = getDefault(path);
		return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
	}

	/**
	 * Only a Boolean value counts; a number or a string gives the default.
	 */
	@Override
	public boolean getBoolean(String path, boolean def) {
		Object val = get(path, def);
		return val instanceof Boolean ? (Boolean) val : def;
	}

	public boolean isBoolean(String path) {
		return get(path) instanceof Boolean;
	}

	public double getDouble(String path) {
		Object def = getDefault(path);
		return getDouble(path, def instanceof Number ? toDouble(def) : 0);
	}

	@Override
	public double getDouble(String path, double def) {
		Object val = get(path, def);
		return val instanceof Number ? toDouble(val) : def;
	}

	public boolean isDouble(String path) {
		return get(path) instanceof Double;
	}

	public long getLong(String path) {
		Object def = getDefault(path);
		return getLong(path, def instanceof Number ? toLong(def) : 0);
	}

	public long getLong(String path, long def) {
		Object val = get(path, def);
		return val instanceof Number ? toLong(val) : def;
	}

	public boolean isLong(String path) {
		return get(path) instanceof Long;
	}

	// Java

	public List<?> getList(String path) {
		Object def = getDefault(path);
		return getList(path, def instanceof List ? (List<?>) def : null);
	}

	public List<?> getList(String path, List<?> def) {
		Object val = get(path, def);
		return (List<?>) (val instanceof List ? val : def);
	}

	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	/**
	 * Strings and scalar values as text; other entries are skipped. Never null.
	 */
	@Override
	public List<String> getStringList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<String> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof String || isPrimitiveWrapper(object))
				result.add(String.valueOf(object));
		}
		return result;
	}

	public List<Integer> getIntegerList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Integer> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Integer)
				result.add((Integer) object);
			else if (object instanceof String) {
				try {
					result.add(Integer.valueOf((String) object));
				} catch (Exception ex) {
				}
			} else if (object instanceof Character)
				result.add((int) ((Character) object).charValue());
			else if (object instanceof Number)
				result.add(((Number) object).intValue());
		}
		return result;
	}

	public List<Boolean> getBooleanList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Boolean> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Boolean)
				result.add((Boolean) object);
			else if (object instanceof String) {
				if (Boolean.TRUE.toString().equals(object))
					result.add(true);
				else if (Boolean.FALSE.toString().equals(object))
					result.add(false);
			}
		}
		return result;
	}

	public List<Double> getDoubleList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Double> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Double)
				result.add((Double) object);
			else if (object instanceof String) {
				try {
					result.add(Double.valueOf((String) object));
				} catch (Exception ex) {
				}
			} else if (object instanceof Character)
				result.add((double) ((Character) object).charValue());
			else if (object instanceof Number)
				result.add(((Number) object).doubleValue());
		}
		return result;
	}

	public List<Float> getFloatList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Float> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Float)
				result.add((Float) object);
			else if (object instanceof String) {
				try {
					result.add(Float.valueOf((String) object));
				} catch (Exception ex) {
				}
			} else if (object instanceof Character)
				result.add((float) ((Character) object).charValue());
			else if (object instanceof Number)
				result.add(((Number) object).floatValue());
		}
		return result;
	}

	public List<Long> getLongList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Long> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Long)
				result.add((Long) object);
			else if (object instanceof String) {
				try {
					result.add(Long.valueOf((String) object));
				} catch (Exception ex) {
				}
			} else if (object instanceof Character)
				result.add((long) ((Character) object).charValue());
			else if (object instanceof Number)
				result.add(((Number) object).longValue());
		}
		return result;
	}

	public List<Byte> getByteList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Byte> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Byte)
				result.add((Byte) object);
			else if (object instanceof String) {
				try {
					result.add(Byte.valueOf((String) object));
				} catch (Exception ex) {
				}
			} else if (object instanceof Character)
				result.add((byte) ((Character) object).charValue());
			else if (object instanceof Number)
				result.add(((Number) object).byteValue());
		}
		return result;
	}

	public List<Character> getCharacterList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Character> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Character)
				result.add((Character) object);
			else if (object instanceof String) {
				String str = (String) object;
				if (str.length() == 1)
					result.add(str.charAt(0));
			} else if (object instanceof Number)
				result.add((char) ((Number) object).intValue());
		}
		return result;
	}

	public List<Short> getShortList(String path) {
		List<?> list = getList(path);
		if (list == null)
			return new ArrayList<>(0);
		List<Short> result = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Short)
				result.add((Short) object);
			else if (object instanceof String) {
				try {
					result.add(Short.valueOf((String) object));
				} catch (Exception ex) {
				}
			} else if (object instanceof Character)
				result.add((short) ((Character) object).charValue());
			else if (object instanceof Number)
				result.add(((Number) object).shortValue());
		}
		return result;
	}

	public List<Map<?, ?>> getMapList(String path) {
		List<?> list = getList(path);
		List<Map<?, ?>> result = new ArrayList<>();
		if (list == null)
			return result;
		for (Object object : list) {
			if (object instanceof Map)
				result.add((Map<?, ?>) object);
		}
		return result;
	}

	// Bukkit

	public Vector getVector(String path) {
		Object def = getDefault(path);
		return getVector(path, def instanceof Vector ? (Vector) def : null);
	}

	public Vector getVector(String path, Vector def) {
		Object val = get(path, def);
		return val instanceof Vector ? (Vector) val : def;
	}

	public boolean isVector(String path) {
		return get(path) instanceof Vector;
	}

	public OfflinePlayer getOfflinePlayer(String path) {
		Object def = getDefault(path);
		return getOfflinePlayer(path, def instanceof OfflinePlayer ? (OfflinePlayer) def : null);
	}

	public OfflinePlayer getOfflinePlayer(String path, OfflinePlayer def) {
		Object val = get(path, def);
		return val instanceof OfflinePlayer ? (OfflinePlayer) val : def;
	}

	public boolean isOfflinePlayer(String path) {
		return get(path) instanceof OfflinePlayer;
	}

	public ItemStack getItemStack(String path) {
		Object def = getDefault(path);
		return getItemStack(path, def instanceof ItemStack ? (ItemStack) def : null);
	}

	public ItemStack getItemStack(String path, ItemStack def) {
		Object val = get(path, def);
		return val instanceof ItemStack ? (ItemStack) val : def;
	}

	public boolean isItemStack(String path) {
		return get(path) instanceof ItemStack;
	}

	public Color getColor(String path) {
		Object def = getDefault(path);
		return getColor(path, def instanceof Color ? (Color) def : null);
	}

	public Color getColor(String path, Color def) {
		Object val = get(path, def);
		return val instanceof Color ? (Color) val : def;
	}

	public boolean isColor(String path) {
		return get(path) instanceof Color;
	}

	/**
	 * A section set here, else a new section created here when the defaults hold one at this path,
	 * else null.
	 */
	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object val = get(path, null);
		if (val != null)
			return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
		val = get(path, getDefault(path));
		return val instanceof ConfigurationSection ? createSection(path) : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	protected boolean isPrimitiveWrapper(Object input) {
		return input instanceof Integer || input instanceof Boolean || input instanceof Character
				|| input instanceof Byte || input instanceof Short || input instanceof Double || input instanceof Long
				|| input instanceof Float;
	}

	protected Object getDefault(String path) {
		if (path == null)
			throw new IllegalArgumentException("Path cannot be null");
		Configuration root = getRoot();
		Configuration defaults = root == null ? null : root.getDefaults();
		return defaults == null ? null : defaults.get(createPath(this, path));
	}

	protected void mapChildrenKeys(Set<String> output, ConfigurationSection section, boolean deep) {
		if (section instanceof MemorySection) {
			MemorySection sec = (MemorySection) section;
			for (Map.Entry<String, Object> entry : sec.map.entrySet()) {
				output.add(createPath(section, entry.getKey(), this));
				if (deep && entry.getValue() instanceof ConfigurationSection)
					mapChildrenKeys(output, (ConfigurationSection) entry.getValue(), deep);
			}
		} else {
			for (String key : section.getValues(deep).keySet())
				output.add(createPath(section, key, this));
		}
	}

	protected void mapChildrenValues(Map<String, Object> output, ConfigurationSection section, boolean deep) {
		if (section instanceof MemorySection) {
			MemorySection sec = (MemorySection) section;
			for (Map.Entry<String, Object> entry : sec.map.entrySet()) {
				String childPath = createPath(section, entry.getKey(), this);
				output.remove(childPath);
				output.put(childPath, entry.getValue());
				if (deep && entry.getValue() instanceof ConfigurationSection)
					mapChildrenValues(output, (ConfigurationSection) entry.getValue(), deep);
			}
		} else {
			for (Map.Entry<String, Object> entry : section.getValues(deep).entrySet())
				output.put(createPath(section, entry.getKey(), this), entry.getValue());
		}
	}

	/**
	 * The full path of key in section, from the root.
	 */
	public static String createPath(ConfigurationSection section, String key) {
		return createPath(section, key, section == null ? null : section.getRoot());
	}

	/**
	 * The path of key in section, relative to relativeTo.
	 */
	public static String createPath(ConfigurationSection section, String key, ConfigurationSection relativeTo) {
		if (section == null)
			throw new IllegalArgumentException("Cannot create path without a section");
		// Bukkit also throws IllegalStateException here when the section has no root; this stub
		// builds the path regardless.
		StringBuilder builder = new StringBuilder();
		for (ConfigurationSection parent = section; parent != null && parent != relativeTo; parent = parent.getParent()) {
			if (builder.length() > 0)
				builder.insert(0, SEPARATOR);
			builder.insert(0, parent.getName());
		}
		if (key != null && key.length() > 0) {
			if (builder.length() > 0)
				builder.append(SEPARATOR);
			builder.append(key);
		}
		return builder.toString();
	}

	private static int toInt(Object object) {
		return ((Number) object).intValue();
	}

	private static double toDouble(Object object) {
		return ((Number) object).doubleValue();
	}

	private static long toLong(Object object) {
		return ((Number) object).longValue();
	}
}
