package raltetia.MTBackpack.mlib.classes.builders;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Mutable builder for a chest inventory; every setter changes this builder and returns it. Items
 * set for a slot win over the filler of all slots.
 */
public class InventoryBuilder {
	/**
	 * Bukkit chest sizes are multiples of 9, and 27 is three rows.
	 */
	private int size = 27;
	private String title = null;
	private IntFunction<ItemBuilder> filler = null;
	private Map<Integer, ItemStack> items = new HashMap<>();

	public InventoryBuilder size(int size) {
		this.size = size;
		return this;
	}

	/**
	 * The title takes '&' colour codes.
	 */
	public InventoryBuilder title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Fills every slot without its own item with the item built for that slot number.
	 */
	public InventoryBuilder onAllSlots(IntFunction<ItemBuilder> filler) {
		this.filler = filler;
		return this;
	}

	/**
	 * A null item leaves the slot empty.
	 */
	public InventoryBuilder setItem(int slot, ItemStack item) {
		items.put(slot, item);
		return this;
	}

	@SuppressWarnings("deprecation")
	public Inventory build(MLib lib, Player player) {
		// The null holder means the inventory belongs to no block or entity.
		Inventory inventory = Bukkit.createInventory(null, size, ChatColor.translateAlternateColorCodes('&', title));
		for (int slot = 0; slot < size; slot++) {
			// Uses containsKey rather than a null check, so a slot set to null stays empty instead
			// of taking the filler.
			if (items.containsKey(slot))
				inventory.setItem(slot, items.get(slot));
			else if (filler != null)
				inventory.setItem(slot, filler.apply(slot).build(lib, player));
		}
		return inventory;
	}
}
