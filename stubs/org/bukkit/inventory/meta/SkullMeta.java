// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/**
 * The meta of a player head: its owner.
 */
public interface SkullMeta extends ItemMeta {

	/**
	 * The owner's name, or null.
	 */
	@Deprecated
	public String getOwner();

	public boolean hasOwner();

	/**
	 * Sets the owner by name (at most 16 characters, else false); null removes it.
	 */
	@Deprecated
	public boolean setOwner(String owner);

	public OfflinePlayer getOwningPlayer();

	/**
	 * Null removes the owner.
	 */
	public boolean setOwningPlayer(OfflinePlayer owner);

	@Override
	public SkullMeta clone();
}
