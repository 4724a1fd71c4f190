// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

/**
 * A slot an entity can hold or wear an item in.
 */
public enum EquipmentSlot {
	HAND, OFF_HAND
}
