// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): the item meta factory.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Makes, converts and compares item metas for ItemStack (a server reaches this through
 * Bukkit.getItemFactory(); the stand-in's ItemStack calls it directly).
 */
public final class CraftItemFactory {

	/**
	 * A new empty meta for that type; null for AIR.
	 */
	public static ItemMeta getItemMeta(Material material) {
		if (material == null || material == Material.AIR)
			return null;
		// Only heads get their own meta kind here; CraftBukkit also gives books, banners, potions
		// and other types their own kinds.
		if (material == Material.PLAYER_HEAD || material == Material.PLAYER_WALL_HEAD)
			return new CraftMetaSkull((CraftMetaItem) null);
		return new CraftMetaItem((CraftMetaItem) null);
	}

	public static boolean isApplicable(ItemMeta meta, Material type) {
		if (type == null || meta == null)
			return false;
		return toCraft(meta).applicableTo(type);
	}

	/**
	 * A copy of the meta in the kind that type carries (a head gets a skull meta, any other item a
	 * plain one); null for AIR.
	 */
	public static ItemMeta asMetaFor(ItemMeta meta, Material type) {
		if (meta == null || type == null || type == Material.AIR)
			return null;
		CraftMetaItem craft = toCraft(meta);
		boolean head = type == Material.PLAYER_HEAD || type == Material.PLAYER_WALL_HEAD;
		if (head)
			return craft instanceof CraftMetaSkull ? craft.clone() : new CraftMetaSkull(craft);
		return craft instanceof CraftMetaSkull ? new CraftMetaItem(craft) : craft.clone();
	}

	/**
	 * Null counts as an empty meta.
	 */
	public static boolean equals(ItemMeta meta1, ItemMeta meta2) {
		if (meta1 == meta2)
			return true;
		if (meta1 == null)
			return toCraft(meta2).isEmpty();
		if (meta2 == null)
			return toCraft(meta1).isEmpty();
		return meta1.equals(meta2);
	}

	private static CraftMetaItem toCraft(ItemMeta meta) {
		if (!(meta instanceof CraftMetaItem))
			throw new IllegalArgumentException("Meta of " + meta.getClass().toString() + " not created by CraftItemFactory");
		return (CraftMetaItem) meta;
	}
}
