/*
 * While a player has a backpack open, clicks with the HOTBAR_SWAP action are cancelled and denied,
 * and the player is marked. When that player's inventory closes, a client inventory update is
 * scheduled for the next tick and the mark is dropped, so the player's view is resynced after the
 * cancelled swaps.
 */
package zenveza.mtbackpack.listeners;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

import zenveza.mtbackpack.containers.BackpackContainer;

public class OffhandOverrider extends Registerable {

	private BackpackContainer container;
	/**
	 * Players who had a swap cancelled while a backpack was open and still await a resync.
	 */
	private Set<UUID> schedulesForUpdate = new HashSet<>();

	public OffhandOverrider(MLib lib, BackpackContainer container) {
		super(lib);
		this.container = container;
	}

	@EventHandler
	public void onOffhandSwap(InventoryClickEvent event) {
		// Make sure it's an open backpack
		if (!container.hasOpenBackpack((Player) event.getWhoClicked())) return;
		// Check if its a offhand event
		if (!event.getAction().equals(InventoryAction.HOTBAR_SWAP)) return;

		// Process toggling
		event.setCancelled(true);
		event.setResult(Event.Result.DENY);
		schedulesForUpdate.add(event.getWhoClicked().getUniqueId());
	}

	// Catch the inventory close
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		if (schedulesForUpdate.contains(event.getPlayer().getUniqueId())) {
			// Schedule event
			Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> {
				((Player) event.getPlayer()).updateInventory();
			}, 1L);
			// The mark is removed straight away, so each close schedules at most one update.
			schedulesForUpdate.remove(event.getPlayer().getUniqueId());
		}
	}

}
