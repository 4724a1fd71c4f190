/*
 * Bukkit listener for storage items. It puts cursor items into a sack clicked in an inventory and
 * stops storage items from being placed as blocks. On a hand click with a storage item, it either
 * reports or withdraws sack contents, or opens a backpack in BackpackContainer. Sack changes and
 * backpack openings first fire SackModifyEvent or BackpackOpenEvent, and then continue with
 * whatever sack, item or backpack the listeners left in the event.
 */
package zenveza.mtbackpack.listeners;

import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.Sack;
import zenveza.mtbackpack.containers.BackpackContainer;
import zenveza.mtbackpack.events.BackpackOpenEvent;
import zenveza.mtbackpack.events.SackModifyEvent;

public class BackpackInteractions extends Registerable {
	private AbstractStorageManager manager;
	private BackpackContainer container;

	public BackpackInteractions(MLib lib, AbstractStorageManager manager, BackpackContainer container) {
		super(lib);
		this.manager = manager;
		this.container = container;
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (container.getOpenedFor().contains(p.getUniqueId())) {
			// Already in another instance of the backpack menu so I don't need to handle
			// this.
			return;
		}
		ItemStack currentItem = e.getCurrentItem();
		ItemStack cursorItem = e.getCursor();
		// Both the clicked slot and the cursor must hold a real item; an empty slot or an empty
		// cursor is plain vanilla movement.
		if (currentItem == null || cursorItem == null)
			return;
		if (currentItem.getType().equals(Material.AIR) || cursorItem.getType().equals(Material.AIR))
			return;
		boolean isItemAStorage = manager.getType(currentItem) != null;
		boolean isCursorAStorage = manager.getType(cursorItem) != null;
		// Exactly one of the two must be a storage item; two storages or none are left to vanilla.
		if (isItemAStorage && isCursorAStorage)
			return;
		if (!isItemAStorage && !isCursorAStorage)
			return;
		// After this swap currentItem is always the storage and cursorItem is the stack to insert,
		// e.g. a sack on the cursor clicked onto cobblestone gives currentItem = sack, cursorItem
		// = cobblestone.
		if (isCursorAStorage) {
			ItemStack temp = currentItem;
			currentItem = cursorItem;
			cursorItem = temp;
		}
		AbstractStorage storage = manager.fromItem(currentItem, false);
		if (!(storage instanceof Sack))
			return;
		// This is a sack; creative clicks are refused.
		if (e.getClick().equals(ClickType.CREATIVE)) {
			lib.getMessagesAPI().sendMessage("sack-creative", p);
			return;
		}
		Sack s = (Sack) storage;
		if (manager.isLockedDown()) {
			lib.getMessagesAPI().sendMessage("update-cannot-open", p);
			return;
		}
		SackModifyEvent event = new SackModifyEvent(s, p, true, cursorItem);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return;
		p = event.getPlayer();
		cursorItem = event.getItemStack();
		s = event.getSack();
		// Refused when the sack lacks room or does not take this kind of item.
		if (!s.canFit(cursorItem) || !s.admitsType(cursorItem)) {
			lib.getMessagesAPI().sendMessage("sack-unable", p);
			return;
		}
		// Whatever addItem cannot take goes back to the cursor, and the storage item is written
		// into the clicked slot, so a sack held on the cursor ends up in the slot.
		ItemStack leftover = s.addItem(cursorItem);
		e.setCurrentItem(currentItem);
		p.setItemOnCursor(leftover);
		// Cancelling with DENY stops the vanilla swap or pickup from undoing the transfer.
		e.setCancelled(true);
		e.setResult(Event.Result.DENY);

	}

	@EventHandler
	public void preventBackpackPlaces(BlockPlaceEvent e) {
		ItemStack inHand = e.getItemInHand();
		if (inHand == null)
			return;
		if (inHand.getType().equals(Material.AIR))
			return;
		// The one-argument fromItem resolves a storage id; any item that has one is refused as a
		// block.
		UUID id = manager.fromItem(inHand);
		if (id == null)
			return;
		e.setCancelled(true);
	}

	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		// Only the LEFT_CLICK and RIGHT_CLICK actions pass; PHYSICAL interactions such as pressure
		// plates are ignored.
		if (!e.getAction().toString().contains("CLICK"))
			return;
		Player p = e.getPlayer();
		// A click while a backpack menu is open only closes that menu.
		if (container.hasOpenBackpack(p)) {
			p.closeInventory();
			return;
		}
		if (e.getItem() == null)
			return;
		UUID test = manager.fromItem(e.getItem());
		if (test == null)
			return;
		// The lockdown message is sent only for items that resolved to a storage id above.
		if (manager.isLockedDown()) {
			lib.getMessagesAPI().sendMessage("update-cannot-open", p);
			return;
		}
		AbstractStorage s = manager.fromItem(e.getItem(), true);
		if (s == null)
			return;
		// From here on the event stays cancelled, so the storage item never gets its vanilla use,
		// even when the permission check that follows fails.
		e.setCancelled(true);
		String permission = s.getPermission();
		if (permission != null && !p.hasPermission(permission)) {
			lib.getMessagesAPI().sendMessage("cannot-open-permission", p);
			return;
		}
		if (s instanceof Sack) {
			Sack sa = (Sack) s;
			// A sack counts as empty when it has no stored item or a count of zero or less.
			if (sa.getItem() == null || sa.getAmount() <= 0) {
				lib.getMessagesAPI().sendMessage("sack-empty", p);
				return;
			}
			if (e.getAction().toString().contains("RIGHT")) {
				String item = lib.getStringAPI().upperCaseWords(sa.getItem().getType().toString());
				String amount = sa.getAmount() + "";
				lib.getMessagesAPI().sendMessage("sack-contents", p, new Replaceable("%item%", item),
						new Replaceable("%amount%", amount));
			} else if (e.getAction().toString().contains("LEFT")) {
				// Withdraws at most one full stack, e.g. 100 cobblestone with a max stack of 64
				// gives 64 and leaves 36.
				int amount = Math.min(sa.getItem().getMaxStackSize(), sa.getAmount());
				ItemStack is = sa.getItem().clone();
				is.setAmount(amount);
				SackModifyEvent event = new SackModifyEvent(sa, p, false, is);
				Bukkit.getPluginManager().callEvent(event);
				if (event.isCancelled())
					return;
				sa = event.getSack();
				is = event.getItemStack();
				// addItem returns the stacks that did not fit, and each one is dropped at the
				// player's location so nothing is lost.
				p.getInventory().addItem(is).forEach((slot, leftover) -> {
					p.getWorld().dropItem(p.getLocation(), leftover);
				});
				// Subtracts the amount of the stack the player got, from the sack the event names.
				sa.setAmount(sa.getAmount() - is.getAmount());
			}
		} else if (s instanceof Backpack) {
			Backpack b = (Backpack) s;
			BackpackOpenEvent event = new BackpackOpenEvent(b, p);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled())
				return;
			b = event.getBackpack();
			// The chosen backpack id is recorded for the player before the container opens,
			// because the container is opened by class rather than by backpack.
			container.setOpenedBackpack(p, b.getId());
			lib.getContainerAPI().openFor(p, BackpackContainer.class);
		}
	}
}
