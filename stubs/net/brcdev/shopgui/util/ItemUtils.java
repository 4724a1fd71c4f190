// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.util;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

	/**
	 * Whether both stacks are the same item under these flags, whatever their amounts. False when either is empty.
	 */
	public static boolean compareItemStacks(ItemStack first, ItemStack second, boolean compareMeta,
			boolean compareModel, boolean compareDamage, boolean compareNbt) {
		if (first == null || second == null || first.getType() == Material.AIR || second.getType() == Material.AIR)
			return false;
		if (first.getType() != second.getType())
			return false;
		if (compareDamage && first.getDurability() != second.getDurability())
			return false;
		// Display name, lore, model data and custom tags all live in the meta.
		if ((compareMeta || compareModel || compareNbt) && !first.isSimilar(second))
			return false;
		return true;
	}

	/**
	 * The item's display name, or its material name in words ("Iron Ingot").
	 */
	public static String formatItemName(ItemStack item, Player player) {
		if (item == null)
			return "";
		ItemMeta meta = item.getItemMeta();
		if (meta != null && meta.getDisplayName() != null && !meta.getDisplayName().isEmpty())
			return meta.getDisplayName();
		StringBuilder name = new StringBuilder();
		for (String word : item.getType().name().toLowerCase(Locale.ROOT).split("_")) {
			if (word.isEmpty())
				continue;
			if (name.length() > 0)
				name.append(' ');
			name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return name.toString();
	}
}
