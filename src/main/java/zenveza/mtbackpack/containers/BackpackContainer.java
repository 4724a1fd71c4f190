/*
 * Shows a player the inventory of the backpack they opened and keeps that backpack's stored
 * contents in step with their edits. openedBackpacks records which backpack each player is
 * viewing. setOpenedBackpack fills it, getInventory and the click, drag, drop and open handlers
 * read it, and onClose removes the entry and writes the final contents back. An edit that passes
 * the item checks is pushed to the manager with updateBackpack, using the viewer's top inventory.
 * Disallowed click kinds and items the backpack does not admit are cancelled. A pre-modify event
 * for a backpack closes the inventory of whoever is viewing it.
 */
package zenveza.mtbackpack.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.NonNull;

import raltetia.MTBackpack.mlib.containers.generic.GenericContainer;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.events.BackpackCloseEvent;
import zenveza.mtbackpack.events.BackpackPreModifyEvent;
import zenveza.mtbackpack.exceptions.BackpackAlreadyOpenException;

public class BackpackContainer extends GenericContainer {

	/**
	 * Maps viewer UUID to backpack UUID. setOpenedBackpack refuses a backpack id already present
	 * as a value, so each backpack has at most one viewer. A new id for the same player replaces
	 * that player's old entry.
	 */
	private Map<UUID, UUID> openedBackpacks = new HashMap<>();
	private AbstractStorageManager manager;

	public BackpackContainer(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	/**
	 * Throws BackpackAlreadyOpenException naming the current holder, which may be this same
	 * player. Lombok's check rejects a null backpackId before the lookup.
	 */
	public void setOpenedBackpack(Player player, @NonNull UUID backpackId) {
		if (openedBackpacks.containsValue(backpackId)) {
			UUID playerId = null;
			for (UUID innerPlayerId : openedBackpacks.keySet())
				if (openedBackpacks.get(innerPlayerId).equals(backpackId)) {
					playerId = innerPlayerId;
					break;
				}
			throw new BackpackAlreadyOpenException(playerId, backpackId);
		}

		openedBackpacks.put(player.getUniqueId(), backpackId);
	}

	public boolean hasOpenBackpack(Player player) {
		return openedBackpacks.containsKey(player.getUniqueId());
	}

	@EventHandler
	public void onModify(BackpackPreModifyEvent event) {
		UUID modifiedId = event.getBackpackId();
		UUID modifying = null;
		// Because values are unique, the first match is the only viewer of the modified backpack.
		for (UUID playerId : openedBackpacks.keySet())
			if (openedBackpacks.get(playerId).equals(modifiedId)) {
				modifying = playerId;
				break;
			}

		if (modifying == null)
			return;

		Player player = Bukkit.getPlayer(modifying);
		// A holder who is not online is skipped, and their entry stays in the map.
		if (player == null)
			return;

		player.closeInventory();
	}

	@Override
	public int getSize(Player player) {
		return 306;
	}

	@Override
	public boolean updateOnClick() {
		return false;
	}

	@Override
	public int getUpdatingInterval() {
		return 0;
	}

	@Override
	public boolean requiresUpdating() {
		return false;
	}

	@Override
	public Inventory getInventory(Player player) {
		Backpack backpack = (Backpack) manager.byUUID(openedBackpacks.get(player.getUniqueId()));
		// With no entry or an unknown id, a 9-slot placeholder is returned and a task closes it
		// three ticks later.
		if (backpack == null) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> {
				player.closeInventory();
			}, 3);
			return Bukkit.createInventory(null, 9, "Something went wrong. Close this inventory.");
		}
		return backpack.getInventory(player);
	}

	private boolean isClickTypeDisallowed(ClickType clickType) {
		// A click with no type is treated as disallowed.
		if (clickType == null)
			return true;
		// Constants are looked up by name and lookup failures are swallowed, so if ClickType lacks
		// one of them, that click kind simply stays allowed.
		for (String clickTypeName : new String[] { "SWAP_OFFHAND", "NUMBER_KEY" })
			try {
				if (clickType == ClickType.valueOf(clickTypeName))
					return true;
			} catch (Exception nonExisting) {
			}
		return false;

	}

	@Override
	public void onTopClick(InventoryClickEvent clickEvent) {
		if (isClickTypeDisallowed(clickEvent.getClick())) {
			clickEvent.setCancelled(true);
			return;
		}
		try {
			Backpack backpack = (Backpack) manager.byUUID(openedBackpacks.get(clickEvent.getWhoClicked().getUniqueId()));
			// Slots at or past the backpack's size are locked. For example, a 27-slot backpack
			// allows slots 0 to 26 and cancels clicks on 27 and up.
			if (clickEvent.getSlot() >= backpack.getSize()) {

				clickEvent.setCancelled(true);
				return;
			}

			if (!backpack.admitsType(clickEvent.getCurrentItem())) {

				clickEvent.setCancelled(true);
				lib.getMessagesAPI().sendMessage("item-not-allowed", clickEvent.getWhoClicked());
				return;
			}

			// Both the item in the clicked slot and the one on the cursor must be admitted, so
			// both directions of a swap are checked.
			if (!backpack.admitsType(clickEvent.getCursor())) {
				lib.getMessagesAPI().sendMessage("item-not-allowed", clickEvent.getWhoClicked());
				clickEvent.setCancelled(true);
				return;
			}
			manager.updateBackpack(backpack.getId(),
					clickEvent.getWhoClicked().getOpenInventory().getTopInventory());

		} catch (Exception exception) {
			return;
		}
	}

	@Override
	public void onBottomClick(InventoryClickEvent clickEvent) {
		try {
			ItemStack clicked = clickEvent.getCurrentItem();

			Backpack backpack = (Backpack) manager.byUUID(openedBackpacks.get(clickEvent.getWhoClicked().getUniqueId()));
			// Clicks in the player's own inventory check only the clicked item, which includes an
			// item being shift-clicked.
			if (!backpack.admitsType(clicked)) {
				clickEvent.setCancelled(true);
				lib.getMessagesAPI().sendMessage("item-not-allowed", clickEvent.getWhoClicked());
				return;
			}
			manager.updateBackpack(backpack.getId(),
					clickEvent.getWhoClicked().getOpenInventory().getTopInventory());
		} catch (Exception exception) {
			return;
		}
	}

	@Override
	public void onDrag(InventoryDragEvent dragEvent) {
		try {
			// For a drag, the checked item is the stack that was on the cursor when the drag
			// began.
			ItemStack clicked = dragEvent.getOldCursor();

			Backpack backpack = (Backpack) manager.byUUID(openedBackpacks.get(dragEvent.getWhoClicked().getUniqueId()));
			if (!backpack.admitsType(clicked)) {
				
				dragEvent.setCancelled(true);
				lib.getMessagesAPI().sendMessage("item-not-allowed", dragEvent.getWhoClicked());
				return;
			}
			manager.updateBackpack(backpack.getId(),
					dragEvent.getWhoClicked().getOpenInventory().getTopInventory());
		} catch (Exception exception) {
			return;
		}
	}
	
	@Override
	public void onDrop(PlayerDropItemEvent event) {
		try {
			// An item whose NoDrop tag is 1 is kept from dropping before any backpack lookup, so
			// this applies even when no backpack is recorded.
			if (lib.getNmsAPI().read(event.getItemDrop().getItemStack()).getInt("NoDrop").getValue() == 1) {
				event.setCancelled(true);
				return;
			}
			Backpack backpack = (Backpack) manager.byUUID(openedBackpacks.get(event.getPlayer().getUniqueId()));
			if (backpack == null)
				return;
			if (!backpack.admitsType(event.getItemDrop().getItemStack())) {
				
				lib.getMessagesAPI().sendMessage("item-not-allowed", event.getPlayer());
				event.setCancelled(true);
				return;
			}
			
			manager.updateBackpack(backpack.getId(),
					event.getPlayer().getOpenInventory().getTopInventory());
		} catch (Exception exception) {
			return;
		}
	}

	@Override
	public void onClose(InventoryCloseEvent closeEvent) {
		Player player = (Player) closeEvent.getPlayer();
		// The entry is removed first, so the player no longer counts as a viewer even when the
		// backpack cannot be found.
		UUID storageUuid = openedBackpacks.remove(player.getUniqueId());

		AbstractStorage storage = manager.byUUID(storageUuid);
		if (storage != null) {
			((Backpack) storage).playCloseSound(player);
			// The closed inventory's contents are written back before BackpackCloseEvent is
			// called.
			manager.updateBackpack(storageUuid, closeEvent.getInventory());

			Bukkit.getPluginManager().callEvent(new BackpackCloseEvent((Backpack) storage, player));
		}
	}

	@Override
	public void onOpen(Player player) {
		// The lookup runs inside a task one tick later. The sound plays only if the player still
		// has an entry then, and only for a Backpack.
		Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> {
			AbstractStorage storage = manager.byUUID(openedBackpacks.get(player.getUniqueId()));
			if (storage == null)
				return;

			if (storage instanceof Backpack)
				((Backpack) storage).playOpenSound(player);
		}, 1L);
	}
}
