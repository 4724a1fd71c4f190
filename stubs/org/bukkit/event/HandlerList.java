// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The listeners of one event class, by priority. Every HandlerList ever created is remembered, so
 * that unregisterAll can remove a listener or a plugin from all of them.
 */
public class HandlerList {
	private volatile RegisteredListener[] handlers = null;
	private final EnumMap<EventPriority, ArrayList<RegisteredListener>> handlerslots;
	private static final ArrayList<HandlerList> allLists = new ArrayList<>();

	public HandlerList() {
		handlerslots = new EnumMap<>(EventPriority.class);
		for (EventPriority o : EventPriority.values())
			handlerslots.put(o, new ArrayList<RegisteredListener>());
		synchronized (allLists) {
			allLists.add(this);
		}
	}

	public static void unregisterAll(Plugin plugin) {
		synchronized (allLists) {
			for (HandlerList h : allLists)
				h.unregister(plugin);
		}
	}

	public static void unregisterAll(Listener listener) {
		synchronized (allLists) {
			for (HandlerList h : allLists)
				h.unregister(listener);
		}
	}

	public synchronized void register(RegisteredListener listener) {
		if (handlerslots.get(listener.getPriority()).contains(listener))
			throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
		handlers = null;
		handlerslots.get(listener.getPriority()).add(listener);
	}

	public synchronized void unregister(Plugin plugin) {
		boolean changed = false;
		for (List<RegisteredListener> list : handlerslots.values()) {
			for (Iterator<RegisteredListener> i = list.iterator(); i.hasNext();) {
				if (i.next().getPlugin().equals(plugin)) {
					i.remove();
					changed = true;
				}
			}
		}
		if (changed)
			handlers = null;
	}

	public synchronized void unregister(Listener listener) {
		boolean changed = false;
		for (List<RegisteredListener> list : handlerslots.values()) {
			for (Iterator<RegisteredListener> i = list.iterator(); i.hasNext();) {
				if (i.next().getListener().equals(listener)) {
					i.remove();
					changed = true;
				}
			}
		}
		if (changed)
			handlers = null;
	}

	/**
	 * Builds the array of listeners in priority order.
	 */
	public synchronized void bake() {
		if (handlers != null)
			return;
		List<RegisteredListener> entries = new ArrayList<>();
		for (Map.Entry<EventPriority, ArrayList<RegisteredListener>> entry : handlerslots.entrySet())
			entries.addAll(entry.getValue());
		handlers = entries.toArray(new RegisteredListener[entries.size()]);
	}

	/**
	 * The listeners sorted from NORMAL to MONITOR, in registration order within a priority.
	 */
	public RegisteredListener[] getRegisteredListeners() {
		RegisteredListener[] handlers;
		while ((handlers = this.handlers) == null)
			bake();
		return handlers;
	}
}
