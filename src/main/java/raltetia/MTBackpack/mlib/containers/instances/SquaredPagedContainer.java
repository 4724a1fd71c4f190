package raltetia.MTBackpack.mlib.containers.instances;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.builders.ItemBuilder;
import raltetia.MTBackpack.mlib.containers.generic.GenericContainer;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lays a list of items out page by page. The last row is kept for the arrows: previous page in
 * its first slot, next page in its last, each shown only when there is such a page. Every click
 * is cancelled; a click on an item goes to usableClick and a click on an arrow turns the page.
 */
public abstract class SquaredPagedContainer extends GenericContainer {

	/**
	 * The page each viewer is on, from 0. Reset when the viewer closes the container.
	 */
	private Map<UUID, Integer> pages = new HashMap<>();

	public SquaredPagedContainer(MLib lib) {
		super(lib);
	}

	/**
	 * The items to lay out, in order.
	 */
	public abstract List<ItemStack> getOrderableItems(Player player);

	public abstract String getTitle(Player player);

	/**
	 * A click on an item of the page; already cancelled.
	 */
	public abstract void usableClick(InventoryClickEvent event);

	/**
	 * Items per page: every row but the last.
	 */
	private int getItemsPerPage(Player player) {
		// A size of 54 gives 45. A size of 9 gives 0 and would divide by zero in getInventory, so
		// the size must be a multiple of 9 and at least 18.
		return getSize(player) - 9;
	}

	@Override
	@SuppressWarnings("deprecation")
	public Inventory getInventory(Player player) {
		int size = getSize(player);
		int perPage = getItemsPerPage(player);
		List<ItemStack> items = getOrderableItems(player);

		// A page beyond the last (the list may have shrunk) shows the last page.
		int pageCount = Math.max(1, (items.size() + perPage - 1) / perPage);
		int page = Math.min(pages.getOrDefault(player.getUniqueId(), 0), pageCount - 1);
		// The clamped page is stored, so an arrow click counts from the page actually shown.
		pages.put(player.getUniqueId(), page);

		Inventory inventory = Bukkit.createInventory(null, size, getTitle(player));
		// Slot i shows item page * perPage + i, so with 45 per page, page 1 starts at item 45.
		for (int slot = 0; slot < perPage && page * perPage + slot < items.size(); slot++)
			inventory.setItem(slot, items.get(page * perPage + slot));

		if (page > 0)
			inventory.setItem(size - 9, new ItemBuilder(Material.ARROW).name("&ePrevious page").build(lib, player));
		if (page < pageCount - 1)
			inventory.setItem(size - 1, new ItemBuilder(Material.ARROW).name("&eNext page").build(lib, player));
		return inventory;
	}

	@Override
	public void onTopClick(InventoryClickEvent event) {
		// Cancelled before any return, so no path leaves the click uncancelled.
		event.setCancelled(true);
		Player player = (Player) event.getWhoClicked();
		int slot = event.getRawSlot();
		int size = getSize(player);
		ItemStack clicked = event.getCurrentItem();
		// An empty slot does nothing, and this includes an arrow slot when no arrow is shown
		// there.
		if (clicked == null || clicked.getType() == Material.AIR)
			return;

		// usableClick gets the event after it has been cancelled.
		if (slot < getItemsPerPage(player))
			this.usableClick(event);
		// The arrows are only there when there is such a page; the view is rebuilt after the
		// click (updateOnClick).
		else if (slot == size - 9 && clicked.getType() == Material.ARROW)
			pages.put(player.getUniqueId(), pages.getOrDefault(player.getUniqueId(), 0) - 1);
		else if (slot == size - 1 && clicked.getType() == Material.ARROW)
			pages.put(player.getUniqueId(), pages.getOrDefault(player.getUniqueId(), 0) + 1);
	}

	@Override
	public void onBottomClick(InventoryClickEvent event) {
		event.setCancelled(true);
	}

	@Override
	public void onDrag(InventoryDragEvent event) {
		event.setCancelled(true);
	}

	@Override
	public void onClose(InventoryCloseEvent event) {
		// The next open then starts on page 0.
		pages.remove(event.getPlayer().getUniqueId());
	}

	/**
	 * A page turn shows at once.
	 */
	@Override
	public boolean updateOnClick() {
		return true;
	}

	/**
	 * The list is rebuilt every getUpdatingInterval ticks, so it follows changes to the items.
	 */
	@Override
	public boolean requiresUpdating() {
		return true;
	}
}
