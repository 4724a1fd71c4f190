// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/**
 * The meta of a player head: its owner.
 */
public interface SkullMeta extends ItemMeta {

	/**
	 * Null removes the owner.
	 */
	public boolean setOwningPlayer(OfflinePlayer owner);
}
