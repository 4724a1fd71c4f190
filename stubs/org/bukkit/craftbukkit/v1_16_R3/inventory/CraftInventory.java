// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An inventory of slots. As on a real server, getItem gives the stored stack itself (changing it
 * changes the inventory) while setItem stores a copy; an empty slot reads as null.
 */
public class CraftInventory implements Inventory {
	public static final int MAX_STACK = 64;

	protected final ItemStack[] items;
	private final InventoryType type;
	private final String title;
	private final List<HumanEntity> viewers = new ArrayList<HumanEntity>();

	public CraftInventory(InventoryType type, int size, String title) {
		this.type = type;
		this.items = new ItemStack[size];
		this.title = title;
	}

	/**
	 * True for null, AIR and a stack of no items.
	 */
	public static boolean isEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	/**
	 * The number of slots addItem fills (all but armour and off hand for a player).
	 */
	protected int getStorageSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		if (isEmpty(items[index])) {
			items[index] = null;
			return null;
		}
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = isEmpty(item) ? null : item.clone();
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... toAdd) throws IllegalArgumentException {
		if (toAdd == null)
			throw new IllegalArgumentException("Items cannot be null");
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < toAdd.length; i++) {
			ItemStack item = toAdd[i];
			if (item == null)
				throw new IllegalArgumentException("Item cannot be null");
			while (true) {
				int firstPartial = firstPartial(item);
				if (firstPartial == -1) {
					int firstFree = firstEmpty();
					if (firstFree == -1) {
						leftover.put(i, item);
						break;
					}
					// This cap uses the fixed MAX_STACK of 64, whereas CraftBukkit uses the
					// inventory's own maximum stack size, which setMaxStackSize can change.
					int max = Math.min(item.getMaxStackSize(), MAX_STACK);
					if (item.getAmount() > max) {
						ItemStack stack = item.clone();
						stack.setAmount(max);
						setItem(firstFree, stack);
						item.setAmount(item.getAmount() - max);
					} else {
						setItem(firstFree, item);
						break;
					}
				} else {
					ItemStack partialItem = getItem(firstPartial);
					int amount = item.getAmount();
					int partialAmount = partialItem.getAmount();
					int maxAmount = partialItem.getMaxStackSize();
					if (amount + partialAmount <= maxAmount) {
						partialItem.setAmount(amount + partialAmount);
						break;
					}
					partialItem.setAmount(maxAmount);
					item.setAmount(amount + partialAmount - maxAmount);
				}
			}
		}
		return leftover;
	}

	private int firstPartial(ItemStack item) {
		for (int i = 0; i < getStorageSize(); i++) {
			ItemStack cItem = getItem(i);
			if (cItem != null && cItem.getAmount() < cItem.getMaxStackSize() && cItem.isSimilar(item))
				return i;
		}
		return -1;
	}

	private int firstEmpty() {
		for (int i = 0; i < getStorageSize(); i++)
			if (getItem(i) == null)
				return i;
		return -1;
	}

	@Override
	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[items.length];
		for (int i = 0; i < items.length; i++)
			contents[i] = getItem(i);
		return contents;
	}

	@Override
	public void setContents(ItemStack[] newItems) throws IllegalArgumentException {
		if (newItems.length > items.length)
			throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
		for (int i = 0; i < items.length; i++)
			setItem(i, i < newItems.length ? newItems[i] : null);
	}

	@Override
	public ItemStack[] getStorageContents() {
		ItemStack[] contents = new ItemStack[getStorageSize()];
		for (int i = 0; i < contents.length; i++)
			contents[i] = getItem(i);
		return contents;
	}

	@Override
	public void clear(int index) {
		items[index] = null;
	}

	@Override
	public void clear() {
		for (int i = 0; i < items.length; i++)
			items[i] = null;
	}

	@Override
	public List<HumanEntity> getViewers() {
		return new ArrayList<HumanEntity>(viewers);
	}

	public void addViewer(HumanEntity viewer) {
		if (!viewers.contains(viewer))
			viewers.add(viewer);
	}

	public void removeViewer(HumanEntity viewer) {
		viewers.remove(viewer);
	}

	@Override
	public InventoryType getType() {
		return type;
	}

	/**
	 * The title a view of this inventory shows.
	 */
	public String getTitle() {
		return title;
	}
}
