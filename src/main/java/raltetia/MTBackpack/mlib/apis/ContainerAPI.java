/*
 * Routes Bukkit inventory events to registered GenericContainer instances and tracks, by player
 * UUID, which container class each player has open. The shared listener is registered lazily and
 * only once, on the first registerContainer call. Each handled click, drag or drop goes to that
 * player's container and may then refresh the open views of all its viewers; containers that ask
 * for it also get a repeating refresh task. openFor closes a player's previous container before
 * opening the new one.
 */
package raltetia.MTBackpack.mlib.apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.containers.generic.GenericContainer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.java.JavaPlugin;

public class ContainerAPI {
	private LoggerAPI logapi;
	private JavaPlugin plugin;
	private InventoryAPI invapi;
	private List<GenericContainer> registeredContainers = new ArrayList<>();
	/**
	 * Player UUID to the class of the container they have open; a player has at most one entry,
	 * added by openFor and removed on close.
	 */
	private HashMap<UUID, Class<? extends GenericContainer>> currentlyOpen = new HashMap<>();
	/**
	 * Set by registerListeners so the anonymous listener is handed to the plugin manager once,
	 * however many containers are registered.
	 */
	private boolean registered = false;

	public ContainerAPI(JavaPlugin plugin, MathAPI mathapi, LoggerAPI logapi, InventoryAPI invapi) {
		this.logapi = logapi;
		this.plugin = plugin;
		this.invapi = invapi;
		registered = false;
	}

	/**
	 * Only the first call registers anything; every later call returns at once.
	 */
	private void registerListeners() {
		if (registered)
			return;
		registered = true;
		this.plugin.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onClose(InventoryCloseEvent ev) {
				UUID pid = ev.getPlayer().getUniqueId();
				if (currentlyOpen.containsKey(pid)) {
					getInstanceFor(currentlyOpen.get(pid)).closeFor(ev);
					// The entry is removed only after closeFor has run, so the container still
					// counts as open while it handles the close.
					currentlyOpen.remove(pid);
				}
			}

			@EventHandler
			public void onDrop(PlayerDropItemEvent ev) {
				UUID pid = ev.getPlayer().getUniqueId();
				if (currentlyOpen.containsKey(pid)) {
					getInstanceFor(currentlyOpen.get(pid)).onDrop(ev);
					updateInventory(getInstanceFor(currentlyOpen.get(pid)), true);
				}
			}

			@EventHandler
			public void onClick(InventoryClickEvent ev) {
				Player p = (Player) ev.getWhoClicked();
				if (currentlyOpen.containsKey(p.getUniqueId())) {
					int slot = ev.getRawSlot();
					GenericContainer instance = getInstanceFor(currentlyOpen.get(p.getUniqueId()));

					// Top handler only when the raw slot lies inside the container (raw slot equal
					// to slot means it indexes the top inventory) and a chest was clicked; with
					// size 27, raw slot 30 goes to onBottomClick. Clicks outside the window reach
					// neither handler.
					if (slot >= 0 && slot < instance.getSize(p) && slot == ev.getSlot()
							&& ev.getClickedInventory().getType().equals(InventoryType.CHEST))
						instance.onTopClick(ev);
					else if (!(slot == InventoryView.OUTSIDE))
						instance.onBottomClick(ev);

					if (!(slot == InventoryView.OUTSIDE))
						updateInventory(instance, true);
				}
			}

			@EventHandler
			public void onDrag(InventoryDragEvent ev) {
				UUID pid = ev.getWhoClicked().getUniqueId();
				if (currentlyOpen.containsKey(pid)) {
					GenericContainer instance = getInstanceFor(currentlyOpen.get(pid));
					instance.onDrag(ev);
					updateInventory(instance, true);
				}
			}
		}, this.plugin);
	}

	@Deprecated
	public void registerContainer(GenericContainer impl) {
		this.registerListeners();
		registeredContainers.add(impl);
		logapi.information("Successfully registered " + impl.getClass().getName(), true);
		// Period is getUpdatingInterval ticks, starting at once; onlyClick is false, so these
		// refreshes run even when updateOnClick is off.
		if (impl.requiresUpdating()) {
			Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
				updateInventory(impl, false);
			}, 0L, impl.getUpdatingInterval());
		}
	}

	/**
	 * Copies each viewer's container inventory into their open view. Viewers who are no longer
	 * online are collected and removed after the loop, because removing them while iterating
	 * getOpenedFor would break the iteration.
	 */
	private void updateInventory(GenericContainer impl, boolean onlyClick) {
		if (impl == null)
			return;
		if (onlyClick && !impl.updateOnClick())
			return;

		Set<UUID> removeUuids = new HashSet<>();
		for (UUID uuid : impl.getOpenedFor()) {
			Player p = Bukkit.getPlayer(uuid);
			if (p == null)
				removeUuids.add(uuid);
			else {
				Inventory inv = impl.getInventory(p);
				if (inv != null)
					invapi.updateInventoryView(p.getOpenInventory(), inv);
			}
		}
		impl.getOpenedFor().removeAll(removeUuids);
	}

	public void openFor(Player p, Class<? extends GenericContainer> c) {
		// Opening is delayed one tick.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
			openFor(p, c, 1);
		}, 1L);
	}

	public void openFor(Player p, Class<? extends GenericContainer> c, int slot) {
		if (!Bukkit.isPrimaryThread()) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				openFor(p, c);
			});
			return;
		}
		if (currentlyOpen.containsKey(p.getUniqueId())) {
			// A synthetic close event lets the previous container run its closeFor, since the
			// player's view is replaced without a normal close going through the listener.
			getInstanceFor(currentlyOpen.get(p.getUniqueId())).closeFor(new InventoryCloseEvent(p.getOpenInventory()));
			currentlyOpen.remove(p.getUniqueId());
		}
		getInstanceFor(c).openFor(p);
		p.openInventory(getInstanceFor(c).getInventory(p));
		// Recorded after openInventory, so a close event fired by opening the new inventory finds
		// no entry and cannot close the new container.
		currentlyOpen.put(p.getUniqueId(), c);
	}

	public void closeFor(Player p) {
		p.closeInventory();
	}

	/**
	 * Exact class match, so subclasses do not match; the first registered instance of a class
	 * wins, and an unregistered class gives null.
	 */
	public GenericContainer getInstanceFor(Class<? extends GenericContainer> c) {
		for (GenericContainer impl : registeredContainers)
			if (impl.getClass().equals(c))
				return impl;
		return null;
	}
}
