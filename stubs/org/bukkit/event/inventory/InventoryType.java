// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

/**
 * The kinds of inventory.
 */
public enum InventoryType {
	CHEST, WORKBENCH, CRAFTING, PLAYER;

	/**
	 * The kind of slot clicked.
	 */
	public enum SlotType {
		RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE;
	}
}
