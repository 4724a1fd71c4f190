// Stand-in for the Minecraft server internals (1.16.5, package v1_16_R3): only the members this project reaches.
package net.minecraft.server.v1_16_R3;

/**
 * The server's item stack, reached through CraftItemStack.asNMSCopy / asBukkitCopy. Its tag holds
 * the item's custom tags (null when it has none). The item's other parts (type, amount, damage,
 * display name, lore, skull owner) are kept in their Bukkit form.
 */
public final class ItemStack {
	private final org.bukkit.inventory.ItemStack bukkitPart;
	private NBTTagCompound tag;

	/**
	 * Stand-in constructor used by CraftItemStack: bukkitPart carries no custom tags.
	 */
	public ItemStack(org.bukkit.inventory.ItemStack bukkitPart, NBTTagCompound tag) {
		this.bukkitPart = bukkitPart;
		this.tag = tag;
	}

	/**
	 * The live tag (changes to it change the item), or null.
	 */
	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}

	/**
	 * Stand-in accessor for CraftItemStack: a copy of the item's parts other than the tag.
	 */
	public org.bukkit.inventory.ItemStack getBukkitPart() {
		return bukkitPart.clone();
	}
}
