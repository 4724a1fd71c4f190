// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

/**
 * Something that owns an inventory.
 */
public interface InventoryHolder {
}
