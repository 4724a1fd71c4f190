// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

/**
 * The kinds of inventory.
 */
public enum InventoryType {
	CHEST, DISPENSER, DROPPER, FURNACE, WORKBENCH, CRAFTING, ENCHANTING, BREWING, PLAYER, CREATIVE, MERCHANT,
	ENDER_CHEST, ANVIL, SMITHING, BEACON, HOPPER, SHULKER_BOX, BARREL, BLAST_FURNACE, LECTERN, SMOKER, LOOM,
	CARTOGRAPHY, GRINDSTONE, STONECUTTER, COMPOSTER;

	/**
	 * The kind of slot clicked.
	 */
	public enum SlotType {
		RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL;
	}
}
