// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * The display name and lore of an item. ItemStack.getItemMeta() gives a copy; changes apply
 * through ItemStack.setItemMeta.
 */
public interface ItemMeta extends Cloneable, ConfigurationSerializable {

	public boolean hasDisplayName();

	/**
	 * The name, or "" when there is none.
	 */
	public String getDisplayName();

	/**
	 * Null or "" removes the name.
	 */
	public void setDisplayName(String name);

	public boolean hasLore();

	/**
	 * A copy of the lore, or null when there is none.
	 */
	public List<String> getLore();

	/**
	 * Null or an empty list removes the lore.
	 */
	public void setLore(List<String> lore);

	public ItemMeta clone();
}
