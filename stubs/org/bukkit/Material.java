// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The item and block types the project, its shipped config, the console and the tests name, each
 * with its 1.16.5 max stack size and whether it is a block. Legacy (pre-1.13) names are not
 * constants, so matchMaterial gives null for them, as on a 1.16.5 server.
 */
public enum Material {
	// Air has no stack
	AIR(true, 0),
	// Blocks
	STONE(true, 64), DIRT(true, 64), COBBLESTONE(true, 64), SAND(true, 64), CHEST(true, 64), PLAYER_HEAD(true, 64),
	PLAYER_WALL_HEAD(true, 64), POPPY(true, 64), OAK_LOG(true, 64), BLACK_STAINED_GLASS_PANE(true, 64),
	// Items
	STICK(false, 64), DIAMOND(false, 64), GOLD_INGOT(false, 64), STRING(false, 64), LEATHER(false, 64), ARROW(false, 64),
	// Tools, weapons, armour and other items that do not stack
	STONE_PICKAXE(false, 1), DIAMOND_HELMET(false, 1);

	private static final Map<String, Material> BY_NAME = new HashMap<>();

	static {
		for (Material material : values())
			BY_NAME.put(material.name(), material);
	}

	private final boolean block;
	private final int maxStack;

	Material(boolean block, int maxStack) {
		this.block = block;
		this.maxStack = maxStack;
	}

	/**
	 * Modern materials have no numeric id: like a 1.16.5 server this throws.
	 */
	@Deprecated
	public int getId() {
		throw new IllegalArgumentException("Cannot get ID of Modern Material");
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	public boolean isBlock() {
		return block;
	}

	/**
	 * Exact constant name, or null.
	 */
	public static Material getMaterial(String name) {
		return BY_NAME.get(name);
	}

	/**
	 * Accepts an optional "minecraft:" prefix, any case and spaces for underscores.
	 */
	public static Material matchMaterial(String name) {
		if (name == null)
			throw new IllegalArgumentException("Name cannot be null");
		String filtered = name;
		if (filtered.startsWith("minecraft:"))
			filtered = filtered.substring("minecraft:".length());
		filtered = filtered.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", "_").replaceAll("\\W", "");
		return BY_NAME.get(filtered);
	}
}
