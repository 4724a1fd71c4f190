// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;

/**
 * The registry of ConfigurationSerializable classes by alias. A serialized value is a map whose
 * "==" key holds the alias; deserializeObject reads it back through the class's static
 * deserialize(Map).
 */
public class ConfigurationSerialization {
	public static final String SERIALIZED_TYPE_KEY = "==";
	private final Class<? extends ConfigurationSerializable> clazz;
	private static Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

	static {
		// Unlike Bukkit, which also registers Vector, Color, Location, PotionEffect and its other
		// value classes here, this stub registers only ItemStack, so their aliases fail to load.
		registerClass(ItemStack.class);
		// Item metas are written under the alias "ItemMeta". On a server CraftBukkit registers its
		// meta class at start-up; here it is registered as soon as serialization is first used.
		try {
			registerClass(Class.forName("org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaItem$SerializableMeta")
					.asSubclass(ConfigurationSerializable.class));
		} catch (ClassNotFoundException e) {
			// No item meta implementation on the class path
		}
	}

	protected ConfigurationSerialization(Class<? extends ConfigurationSerializable> clazz) {
		this.clazz = clazz;
	}

	protected Method getMethod(String name, boolean isStatic) {
		try {
			Method method = clazz.getDeclaredMethod(name, Map.class);
			if (!ConfigurationSerializable.class.isAssignableFrom(method.getReturnType()))
				return null;
			if (Modifier.isStatic(method.getModifiers()) != isStatic)
				return null;
			return method;
		} catch (NoSuchMethodException | SecurityException ex) {
			return null;
		}
	}

	protected ConfigurationSerializable deserializeViaMethod(Method method, Map<String, ?> args) {
		try {
			ConfigurationSerializable result = (ConfigurationSerializable) method.invoke(null, args);
			if (result == null)
				Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE,
						"Could not call method '" + method.toString() + "' of " + clazz
								+ " for deserialization: method returned null");
			else return result;
		} catch (IllegalAccessException | InvocationTargetException | RuntimeException ex) {
			Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE,
					"Could not call method '" + method.toString() + "' of " + clazz + " for deserialization",
					ex instanceof InvocationTargetException ? ex.getCause() : ex);
		}
		return null;
	}

	public ConfigurationSerializable deserialize(Map<String, ?> args) {
		if (args == null)
			throw new IllegalArgumentException("Args must not be null");
		ConfigurationSerializable result = null;
		// Bukkit falls back to a static valueOf(Map) and then a Map constructor; this stub tries
		// only deserialize(Map), else gives null.
		Method method = getMethod("deserialize", true);
		if (method != null)
			result = deserializeViaMethod(method, args);
		return result;
	}

	/**
	 * Reads the class from the "==" key; an unknown alias throws IllegalArgumentException.
	 */
	public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
		Class<? extends ConfigurationSerializable> clazz = null;
		if (args.containsKey(SERIALIZED_TYPE_KEY)) {
			try {
				String alias = (String) args.get(SERIALIZED_TYPE_KEY);
				if (alias == null)
					throw new IllegalArgumentException("Cannot have null alias");
				clazz = getClassByAlias(alias);
				if (clazz == null)
					throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
			} catch (ClassCastException ex) {
				ex.fillInStackTrace();
				throw ex;
			}
		} else {
			throw new IllegalArgumentException(
					"Args doesn't contain type key ('" + SERIALIZED_TYPE_KEY + "')");
		}
		return new ConfigurationSerialization(clazz).deserialize(args);
	}

	/**
	 * Registers the class under its alias and its full class name (a delegating class is not
	 * registered itself).
	 */
	public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
		DelegateDeserialization delegate = clazz.getAnnotation(DelegateDeserialization.class);
		if (delegate == null) {
			registerClass(clazz, getAlias(clazz));
			registerClass(clazz, clazz.getName());
		}
	}

	public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
		aliases.put(alias, clazz);
	}

	public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
		return aliases.get(alias);
	}

	/**
	 * The alias of the delegate, else the SerializableAs value, else the full class name.
	 */
	public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
		DelegateDeserialization delegate = clazz.getAnnotation(DelegateDeserialization.class);
		if (delegate != null) {
			if (delegate.value() == null || delegate.value() == clazz)
				delegate = null;
			else return getAlias(delegate.value());
		}
		SerializableAs alias = clazz.getAnnotation(SerializableAs.class);
		if (alias != null && alias.value() != null)
			return alias.value();
		return clazz.getName();
	}
}
