// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event.inventory;

/**
 * How an inventory slot was clicked.
 */
public enum ClickType {
	LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, NUMBER_KEY, CREATIVE, SWAP_OFFHAND;

	public boolean isShiftClick() {
		return this == SHIFT_LEFT || this == SHIFT_RIGHT;
	}
}
