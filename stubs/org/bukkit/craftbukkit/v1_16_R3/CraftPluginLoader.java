// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads plugins from a plugin.yml on the class path: the project's plugin from the root, a
 * stand-in plugin from its own package folder, so that getResource of one plugin never sees
 * another's files. The stand-ins load first, the project's plugin last; each gets the data folder
 * plugins/&lt;name&gt;/ under the server directory.
 */
public final class CraftPluginLoader {
	/** The stand-in plugins the console can name, with their resource folders. */
	private static final Map<String, String> STAND_INS = new LinkedHashMap<String, String>();

	static {
		STAND_INS.put("AutoSell", "me/clip/autosell/");
		STAND_INS.put("ShopGUIPlus", "net/brcdev/shopgui/");
		STAND_INS.put("PlaceholderAPI", "me/clip/placeholderapi/");
		STAND_INS.put("MVdWPlaceholderAPI", "be/maximvdw/placeholderapi/");
	}

	/**
	 * The resource folder of a stand-in plugin name (any case), or the name itself when it is a
	 * folder (contains '/').
	 */
	static String folderOf(String name) {
		for (Map.Entry<String, String> entry : STAND_INS.entrySet())
			if (entry.getKey().equalsIgnoreCase(name))
				return entry.getValue();
		if (name.contains("/"))
			return name.endsWith("/") ? name : name + "/";
		throw new IllegalArgumentException("Unknown stand-in plugin " + name + " (known: " + STAND_INS.keySet() + ")");
	}

	/**
	 * Loads the named stand-in plugins and then the project's plugin, and runs their onLoad.
	 */
	static void loadAll(CraftServer server, List<String> standIns) {
		ClassLoader classLoader = CraftServer.class.getClassLoader();
		List<String> folders = new ArrayList<String>();
		for (String name : standIns) {
			try {
				folders.add(folderOf(name));
			} catch (IllegalArgumentException ex) {
				server.print("ERROR " + ex.getMessage());
			}
		}
		folders.add("");
		Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<String, PluginDescriptionFile>();
		Map<String, String> folderOfPlugin = new LinkedHashMap<String, String>();
		for (String folder : folders) {
			InputStream in = classLoader.getResourceAsStream(folder + "plugin.yml");
			if (in == null) {
				server.print("ERROR Could not load '" + folder + "plugin.yml': not found on the class path");
				continue;
			}
			try {
				PluginDescriptionFile description = new PluginDescriptionFile(in);
				in.close();
				if (descriptions.containsKey(description.getName())) {
					server.print("ERROR Ambiguous plugin name '" + description.getName() + "' in '" + folder + "plugin.yml'");
					continue;
				}
				descriptions.put(description.getName(), description);
				folderOfPlugin.put(description.getName(), folder);
			} catch (Exception ex) {
				server.logError("Could not load '" + folder + "plugin.yml'", ex);
			}
		}

		List<Plugin> loaded = new ArrayList<Plugin>();
		for (String name : descriptions.keySet()) {
			try {
				Plugin plugin = load(server, classLoader, descriptions.get(name), folderOfPlugin.get(name));
				server.getPluginManager().addPlugin(plugin);
				loaded.add(plugin);
			} catch (Throwable ex) {
				server.logError("Could not load '" + name + "'", ex instanceof InvocationTargetException ? ex.getCause() : ex);
			}
		}
		for (Plugin plugin : loaded) {
			try {
				plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
				plugin.onLoad();
			} catch (Throwable ex) {
				server.logError(ex.getMessage() + " initializing " + plugin.getDescription().getFullName()
						+ " (Is it up to date?)", ex);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Plugin load(CraftServer server, ClassLoader classLoader, PluginDescriptionFile description,
			String folder) throws Exception {
		Class<?> mainClass = Class.forName(description.getMain(), true, classLoader);
		if (!JavaPlugin.class.isAssignableFrom(mainClass))
			throw new IllegalArgumentException("main class '" + description.getMain() + "' does not extend JavaPlugin");
		Field pending = JavaPlugin.class.getDeclaredField("PENDING");
		pending.setAccessible(true);
		ThreadLocal<Object[]> holder = (ThreadLocal<Object[]>) pending.get(null);
		// These values reach JavaPlugin through this thread local only while the constructor runs.
		// CraftBukkit instead hands them over through the plugin's own PluginClassLoader.
		holder.set(new Object[] { server, description,
				new File(new File(server.getDirectory(), "plugins"), description.getName()), classLoader, folder,
				new CraftLogger(server, description.getName()) });
		try {
			return (Plugin) mainClass.getDeclaredConstructor().newInstance();
		} finally {
			holder.remove();
		}
	}

	/**
	 * Enables or disables the plugin (JavaPlugin.setEnabled runs onEnable or onDisable); an error in
	 * them is thrown as it is.
	 */
	static void setEnabled(Plugin plugin, boolean enabled) throws Throwable {
		Method method = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
		method.setAccessible(true);
		try {
			method.invoke(plugin, enabled);
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
	}
}
