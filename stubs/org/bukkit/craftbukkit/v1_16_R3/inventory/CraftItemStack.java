// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): the converters between Bukkit and server items.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import net.minecraft.server.v1_16_R3.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Converts between Bukkit and server item stacks. The server item's tag is a copy of the Bukkit
 * item's custom tags (null when there are none); the copy back carries the tag as custom tags.
 */
public final class CraftItemStack {

	public static net.minecraft.server.v1_16_R3.ItemStack asNMSCopy(ItemStack original) {
		if (original == null || original.getType() == Material.AIR)
			return new net.minecraft.server.v1_16_R3.ItemStack(new ItemStack(Material.AIR, 0), null);
		ItemStack base = original.clone();
		// Only the custom tags become the server tag; in CraftBukkit the name and lore are in it
		// too.
		NBTTagCompound tag = null;
		ItemMeta meta = base.getItemMeta();
		if (meta instanceof CraftMetaItem) {
			CraftMetaItem craft = (CraftMetaItem) meta;
			if (!craft.tags.isEmpty())
				tag = craft.tags.clone();
			craft.tags = new NBTTagCompound();
			base.setItemMeta(craft);
		}
		return new net.minecraft.server.v1_16_R3.ItemStack(base, tag);
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_16_R3.ItemStack original) {
		if (original == null)
			return new ItemStack(Material.AIR);
		ItemStack result = original.getBukkitPart();
		if (result.getType() == Material.AIR)
			return new ItemStack(Material.AIR);
		NBTTagCompound tag = original.getTag();
		ItemMeta meta = result.getItemMeta();
		if (meta instanceof CraftMetaItem) {
			((CraftMetaItem) meta).tags = tag == null ? new NBTTagCompound() : tag.clone();
			result.setItemMeta(meta);
		}
		return result;
	}
}
