// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemFactory;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * A stack of items: type, amount, durability (damage) and meta (display name, lore, custom tags).
 * isSimilar compares all but the amount; clone is deep.
 */
public class ItemStack implements Cloneable, ConfigurationSerializable {
	/** The data version of 1.16.5, written as "v". */
	private static final int DATA_VERSION = 2586;

	private Material type = Material.AIR;
	private int amount = 0;
	/**
	 * Damage lives in this field; Bukkit keeps it in the meta, as Damageable damage.
	 */
	private short durability = 0;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	@Deprecated
	public ItemStack(Material type, int amount, short damage) {
		if (type == null)
			throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * The legacy type and data value (the durability as a byte).
	 */
	@SuppressWarnings("deprecation")
	public MaterialData getData() {
		// Wraps the type as it is; Bukkit first maps it to its legacy material.
		return new MaterialData(type, (byte) durability);
	}

	@Deprecated
	public void setDurability(final short durability) {
		this.durability = durability;
	}

	@Deprecated
	public short getDurability() {
		return durability;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/**
	 * Removed from the API in 1.13 (kept with its 1.12.2 signature for the legacy branches): like
	 * Material.getId(), it throws for a modern material.
	 */
	@Deprecated
	public int getTypeId() {
		return type.getId();
	}

	/**
	 * Nothing in the project enchants an item, so the stand-in's items carry no enchantment.
	 */
	public Map<Enchantment, Integer> getEnchantments() {
		return Collections.emptyMap();
	}

	/**
	 * A copy of the meta, or a new empty one; null for AIR.
	 */
	public ItemMeta getItemMeta() {
		return this.meta == null ? CraftItemFactory.getItemMeta(this.type) : this.meta.clone();
	}

	public boolean hasItemMeta() {
		return !CraftItemFactory.equals(meta, null);
	}

	/**
	 * Stores a copy of the meta (null clears it); false when the meta cannot sit on this type.
	 */
	public boolean setItemMeta(ItemMeta itemMeta) {
		if (itemMeta == null) {
			this.meta = null;
			return true;
		}
		if (!CraftItemFactory.isApplicable(itemMeta, type))
			return false;
		this.meta = CraftItemFactory.asMetaFor(itemMeta, type);
		return true;
	}

	/**
	 * Same type, durability and meta; the amount is not compared.
	 */
	public boolean isSimilar(ItemStack stack) {
		if (stack == null)
			return false;
		if (stack == this)
			return true;
		return getType() == stack.getType() && getDurability() == stack.getDurability()
				&& hasItemMeta() == stack.hasItemMeta()
				&& (hasItemMeta() ? CraftItemFactory.equals(meta, stack.meta) : true);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ItemStack))
			return false;
		ItemStack stack = (ItemStack) obj;
		return getAmount() == stack.getAmount() && isSimilar(stack);
	}

	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 31 + getType().hashCode();
		hash = hash * 31 + getAmount();
		hash = hash * 31 + (getDurability() & 0xffff);
		hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
		return hash;
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack itemStack = (ItemStack) super.clone();
			if (this.meta != null)
				itemStack.meta = this.meta.clone();
			return itemStack;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("v", DATA_VERSION);
		result.put("type", getType().name());
		if (getDurability() != 0)
			result.put("damage", getDurability());
		if (getAmount() != 1)
			result.put("amount", getAmount());
		if (hasItemMeta())
			result.put("meta", getItemMeta());
		return result;
	}

	/**
	 * Reads back what serialize wrote (the meta already read as an ItemMeta).
	 */
	public static ItemStack deserialize(Map<String, Object> args) {
		// Ignores "v" and "enchantments"; Bukkit reads a type without "v" as a legacy name and
		// applies enchantments.
		Object typeName = args.get("type");
		Material type = typeName == null ? null : Material.getMaterial(typeName.toString());
		if (type == null)
			throw new IllegalArgumentException("Unknown material " + typeName);
		short damage = 0;
		int amount = 1;
		if (args.containsKey("damage"))
			damage = ((Number) args.get("damage")).shortValue();
		if (args.containsKey("amount"))
			amount = ((Number) args.get("amount")).intValue();
		ItemStack result = new ItemStack(type, amount, damage);
		Object raw = args.get("meta");
		if (raw instanceof ItemMeta)
			result.setItemMeta((ItemMeta) raw);
		return result;
	}
}
