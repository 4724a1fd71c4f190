// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

/**
 * Keeps the plugins in load (dependency) order, enables and disables them, registers their
 * listeners by reflection over @EventHandler methods and calls events by priority.
 */
public class CraftPluginManager implements PluginManager {
	private final CraftServer server;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final Map<String, Plugin> lookupNames = new LinkedHashMap<String, Plugin>();
	private final Map<String, Permission> permissions = new LinkedHashMap<String, Permission>();

	public CraftPluginManager(CraftServer server) {
		this.server = server;
	}

	/**
	 * Adds a loaded plugin (the loader calls this in dependency order).
	 */
	void addPlugin(Plugin plugin) {
		plugins.add(plugin);
		lookupNames.put(plugin.getName(), plugin);
	}

	@Override
	public Plugin getPlugin(String name) {
		return lookupNames.get(name.replace(' ', '_'));
	}

	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[plugins.size()]);
	}

	/**
	 * Registers the plugin's permissions and commands, then runs its onEnable; an error there is
	 * printed and the server goes on.
	 */
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled())
			return;
		for (Permission perm : plugin.getDescription().getPermissions()) {
			try {
				addPermission(perm);
			} catch (IllegalArgumentException ex) {
				server.print("WARN Plugin " + plugin.getDescription().getFullName()
						+ " tried to register permission '" + perm.getName() + "' but it's already registered");
			}
		}
		server.registerCommands(PluginCommandYamlParser.parse(plugin));
		plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
		try {
			// Unlike Bukkit's JavaPluginLoader, no PluginEnableEvent is called after onEnable, so
			// listeners that wait for another plugin to be enabled are never told.
			CraftPluginLoader.setEnabled(plugin, true);
		} catch (Throwable ex) {
			server.logError("Error occurred while enabling " + plugin.getDescription().getFullName()
					+ " (Is it up to date?)", ex);
		}
	}

	/**
	 * Runs the plugin's onDisable, then cancels its tasks and removes its listeners.
	 */
	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled())
			return;
		plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
		try {
			CraftPluginLoader.setEnabled(plugin, false);
		} catch (Throwable ex) {
			server.logError("Error occurred while disabling " + plugin.getDescription().getFullName()
					+ " (Is it up to date?)", ex);
		}
		// Only the plugin's tasks and listeners are dropped, and no PluginDisableEvent is called;
		// on Bukkit the loader calls PluginDisableEvent, and SimplePluginManager also unregisters
		// the plugin's services and plugin message channels.
		server.getScheduler().cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
	}

	/**
	 * Disables every plugin, the last loaded first.
	 */
	void disablePlugins() {
		Plugin[] all = getPlugins();
		for (int i = all.length - 1; i >= 0; i--)
			disablePlugin(all[i]);
	}

	/**
	 * Runs the event's handlers by priority (a cancelled event skips handlers with
	 * ignoreCancelled); a handler's error is printed and the others still run.
	 */
	@Override
	public void callEvent(Event event) throws IllegalStateException {
		if (event.isAsynchronous()) {
			if (server.isPrimaryThread())
				throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
		} else if (!server.isPrimaryThread())
			throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
		for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
			if (!registration.getPlugin().isEnabled())
				continue;
			try {
				registration.callEvent(event);
			} catch (Throwable ex) {
				server.logError("Could not pass event " + event.getEventName() + " to "
						+ registration.getPlugin().getDescription().getFullName(), ex);
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled())
			throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		Set<Method> methods = new LinkedHashSet<Method>();
		methods.addAll(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (final Method method : methods) {
			EventHandler eh = method.getAnnotation(EventHandler.class);
			if (eh == null || method.isBridge() || method.isSynthetic())
				continue;
			Class<?>[] params = method.getParameterTypes();
			if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
				server.print("ERROR " + plugin.getDescription().getFullName()
						+ " attempted to register an invalid EventHandler method signature \"" + method.toGenericString()
						+ "\" in " + listener.getClass());
				continue;
			}
			final Class<? extends Event> eventClass = params[0].asSubclass(Event.class);
			method.setAccessible(true);
			EventExecutor executor = new EventExecutor() {
				@Override
				public void execute(Listener target, Event event) throws EventException {
					try {
						if (!eventClass.isAssignableFrom(event.getClass()))
							return;
						method.invoke(target, event);
					} catch (InvocationTargetException ex) {
						throw new EventException(ex.getCause());
					} catch (Throwable t) {
						throw new EventException(t);
					}
				}
			};
			getEventListeners(eventClass)
					.register(new RegisteredListener(listener, executor, eh.priority(), plugin, eh.ignoreCancelled()));
		}
	}

	private HandlerList getEventListeners(Class<? extends Event> type) {
		try {
			Method method = getRegistrationClass(type).getDeclaredMethod("getHandlerList");
			method.setAccessible(true);
			return (HandlerList) method.invoke(null);
		} catch (IllegalPluginAccessException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IllegalPluginAccessException(ex.toString());
		}
	}

	private Class<? extends Event> getRegistrationClass(Class<? extends Event> clazz) {
		try {
			clazz.getDeclaredMethod("getHandlerList");
			return clazz;
		} catch (NoSuchMethodException e) {
			if (clazz.getSuperclass() != null && !clazz.getSuperclass().equals(Event.class)
					&& Event.class.isAssignableFrom(clazz.getSuperclass()))
				return getRegistrationClass(clazz.getSuperclass().asSubclass(Event.class));
			throw new IllegalPluginAccessException("Unable to find handler list for event " + clazz.getName()
					+ ". Static getHandlerList method required!");
		}
	}

	public Permission getPermission(String name) {
		return permissions.get(name.toLowerCase(Locale.ENGLISH));
	}

	public void addPermission(Permission perm) {
		String name = perm.getName().toLowerCase(Locale.ENGLISH);
		if (permissions.containsKey(name))
			throw new IllegalArgumentException("The permission " + name + " is already defined!");
		// The permission is only stored; Bukkit's SimplePluginManager also adds it to its default
		// permission sets here and updates the permissibles subscribed to those defaults, which
		// this stub does not do.
		permissions.put(name, perm);
	}
}
