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
	STONE(true, 64), GRANITE(true, 64), DIORITE(true, 64), ANDESITE(true, 64), GRASS_BLOCK(true, 64), DIRT(true, 64),
	COARSE_DIRT(true, 64), PODZOL(true, 64), COBBLESTONE(true, 64), BEDROCK(true, 64), SAND(true, 64),
	RED_SAND(true, 64), GRAVEL(true, 64), GOLD_ORE(true, 64), IRON_ORE(true, 64), COAL_ORE(true, 64),
	LAPIS_ORE(true, 64), DIAMOND_ORE(true, 64), EMERALD_ORE(true, 64), REDSTONE_ORE(true, 64),
	NETHER_GOLD_ORE(true, 64), NETHER_QUARTZ_ORE(true, 64), ANCIENT_DEBRIS(true, 64), SPONGE(true, 64), GLASS(true, 64),
	GLASS_PANE(true, 64), LAPIS_BLOCK(true, 64), SANDSTONE(true, 64), GOLD_BLOCK(true, 64), IRON_BLOCK(true, 64),
	DIAMOND_BLOCK(true, 64), EMERALD_BLOCK(true, 64), REDSTONE_BLOCK(true, 64), COAL_BLOCK(true, 64),
	NETHERITE_BLOCK(true, 64), QUARTZ_BLOCK(true, 64), BRICKS(true, 64), TNT(true, 64), BOOKSHELF(true, 64),
	MOSSY_COBBLESTONE(true, 64), OBSIDIAN(true, 64), TORCH(true, 64), CHEST(true, 64), TRAPPED_CHEST(true, 64),
	ENDER_CHEST(true, 64), BARREL(true, 64), CRAFTING_TABLE(true, 64), FURNACE(true, 64), SMOKER(true, 64),
	BLAST_FURNACE(true, 64), LADDER(true, 64), SNOW(true, 64), ICE(true, 64), SNOW_BLOCK(true, 64), CACTUS(true, 64),
	CLAY(true, 64), JUKEBOX(true, 64), PUMPKIN(true, 64), CARVED_PUMPKIN(true, 64), JACK_O_LANTERN(true, 64),
	MELON(true, 64), NETHERRACK(true, 64), SOUL_SAND(true, 64), GLOWSTONE(true, 64), STONE_BRICKS(true, 64),
	HOPPER(true, 64), HAY_BLOCK(true, 64), TERRACOTTA(true, 64), ANVIL(true, 64), ENCHANTING_TABLE(true, 64),
	BEACON(true, 64), BARRIER(true, 64), PLAYER_HEAD(true, 64), PLAYER_WALL_HEAD(true, 64), WHEAT(true, 64),
	SUGAR_CANE(true, 64), NETHER_WART(true, 64), KELP(true, 64), LEVER(true, 64), STONE_BUTTON(true, 64),
	FLOWER_POT(true, 64), COBWEB(true, 64), DANDELION(true, 64), POPPY(true, 64), BROWN_MUSHROOM(true, 64),
	RED_MUSHROOM(true, 64), OAK_LOG(true, 64), SPRUCE_LOG(true, 64), BIRCH_LOG(true, 64), JUNGLE_LOG(true, 64),
	ACACIA_LOG(true, 64), DARK_OAK_LOG(true, 64), OAK_PLANKS(true, 64), SPRUCE_PLANKS(true, 64), BIRCH_PLANKS(true, 64),
	JUNGLE_PLANKS(true, 64), ACACIA_PLANKS(true, 64), DARK_OAK_PLANKS(true, 64), OAK_SAPLING(true, 64),
	SPRUCE_SAPLING(true, 64), BIRCH_SAPLING(true, 64), JUNGLE_SAPLING(true, 64), ACACIA_SAPLING(true, 64),
	DARK_OAK_SAPLING(true, 64), OAK_LEAVES(true, 64), SPRUCE_LEAVES(true, 64), BIRCH_LEAVES(true, 64),
	JUNGLE_LEAVES(true, 64), ACACIA_LEAVES(true, 64), DARK_OAK_LEAVES(true, 64), OAK_FENCE(true, 64),
	OAK_DOOR(true, 64), OAK_STAIRS(true, 64), OAK_SLAB(true, 64), STONE_SLAB(true, 64), COBBLESTONE_STAIRS(true, 64),
	WHITE_WOOL(true, 64), ORANGE_WOOL(true, 64), MAGENTA_WOOL(true, 64), LIGHT_BLUE_WOOL(true, 64),
	YELLOW_WOOL(true, 64), LIME_WOOL(true, 64), PINK_WOOL(true, 64), GRAY_WOOL(true, 64), LIGHT_GRAY_WOOL(true, 64),
	CYAN_WOOL(true, 64), PURPLE_WOOL(true, 64), BLUE_WOOL(true, 64), BROWN_WOOL(true, 64), GREEN_WOOL(true, 64),
	RED_WOOL(true, 64), BLACK_WOOL(true, 64), WHITE_STAINED_GLASS(true, 64), ORANGE_STAINED_GLASS(true, 64),
	MAGENTA_STAINED_GLASS(true, 64), LIGHT_BLUE_STAINED_GLASS(true, 64), YELLOW_STAINED_GLASS(true, 64),
	LIME_STAINED_GLASS(true, 64), PINK_STAINED_GLASS(true, 64), GRAY_STAINED_GLASS(true, 64),
	LIGHT_GRAY_STAINED_GLASS(true, 64), CYAN_STAINED_GLASS(true, 64), PURPLE_STAINED_GLASS(true, 64),
	BLUE_STAINED_GLASS(true, 64), BROWN_STAINED_GLASS(true, 64), GREEN_STAINED_GLASS(true, 64),
	RED_STAINED_GLASS(true, 64), BLACK_STAINED_GLASS(true, 64), WHITE_STAINED_GLASS_PANE(true, 64),
	ORANGE_STAINED_GLASS_PANE(true, 64), MAGENTA_STAINED_GLASS_PANE(true, 64), LIGHT_BLUE_STAINED_GLASS_PANE(true, 64),
	YELLOW_STAINED_GLASS_PANE(true, 64), LIME_STAINED_GLASS_PANE(true, 64), PINK_STAINED_GLASS_PANE(true, 64),
	GRAY_STAINED_GLASS_PANE(true, 64), LIGHT_GRAY_STAINED_GLASS_PANE(true, 64), CYAN_STAINED_GLASS_PANE(true, 64),
	PURPLE_STAINED_GLASS_PANE(true, 64), BLUE_STAINED_GLASS_PANE(true, 64), BROWN_STAINED_GLASS_PANE(true, 64),
	GREEN_STAINED_GLASS_PANE(true, 64), RED_STAINED_GLASS_PANE(true, 64), BLACK_STAINED_GLASS_PANE(true, 64),
	WHITE_CONCRETE(true, 64), ORANGE_CONCRETE(true, 64), MAGENTA_CONCRETE(true, 64), LIGHT_BLUE_CONCRETE(true, 64),
	YELLOW_CONCRETE(true, 64), LIME_CONCRETE(true, 64), PINK_CONCRETE(true, 64), GRAY_CONCRETE(true, 64),
	LIGHT_GRAY_CONCRETE(true, 64), CYAN_CONCRETE(true, 64), PURPLE_CONCRETE(true, 64), BLUE_CONCRETE(true, 64),
	BROWN_CONCRETE(true, 64), GREEN_CONCRETE(true, 64), RED_CONCRETE(true, 64), BLACK_CONCRETE(true, 64),
	// Blocks that stack to 16
	OAK_SIGN(true, 16), WHITE_BANNER(true, 16),
	// Blocks that do not stack
	CAKE(true, 1), WHITE_BED(true, 1), SHULKER_BOX(true, 1),
	// Items
	STICK(false, 64), COAL(false, 64), CHARCOAL(false, 64), DIAMOND(false, 64), IRON_INGOT(false, 64),
	GOLD_INGOT(false, 64), NETHERITE_INGOT(false, 64), NETHERITE_SCRAP(false, 64), EMERALD(false, 64),
	LAPIS_LAZULI(false, 64), QUARTZ(false, 64), REDSTONE(false, 64), STRING(false, 64), FEATHER(false, 64),
	GUNPOWDER(false, 64), WHEAT_SEEDS(false, 64), FLINT(false, 64), LEATHER(false, 64), BRICK(false, 64),
	CLAY_BALL(false, 64), PAPER(false, 64), BOOK(false, 64), SLIME_BALL(false, 64), BONE(false, 64),
	BONE_MEAL(false, 64), SUGAR(false, 64), ARROW(false, 64), BREAD(false, 64), APPLE(false, 64),
	GOLDEN_APPLE(false, 64), ENCHANTED_GOLDEN_APPLE(false, 64), CARROT(false, 64), POTATO(false, 64),
	BAKED_POTATO(false, 64), BEEF(false, 64), COOKED_BEEF(false, 64), PORKCHOP(false, 64), COOKED_PORKCHOP(false, 64),
	CHICKEN(false, 64), COOKED_CHICKEN(false, 64), COD(false, 64), COOKED_COD(false, 64), ROTTEN_FLESH(false, 64),
	SPIDER_EYE(false, 64), BLAZE_ROD(false, 64), BLAZE_POWDER(false, 64), GHAST_TEAR(false, 64), GOLD_NUGGET(false, 64),
	IRON_NUGGET(false, 64), ENDER_EYE(false, 64), EXPERIENCE_BOTTLE(false, 64), FIRE_CHARGE(false, 64), MAP(false, 64),
	FILLED_MAP(false, 64), COMPASS(false, 64), CLOCK(false, 64), GLOWSTONE_DUST(false, 64), INK_SAC(false, 64),
	COCOA_BEANS(false, 64), MELON_SLICE(false, 64), PUMPKIN_SEEDS(false, 64), MELON_SEEDS(false, 64),
	NAME_TAG(false, 64), LEAD(false, 64), PRISMARINE_SHARD(false, 64), RABBIT_HIDE(false, 64), DRIED_KELP(false, 64),
	GLASS_BOTTLE(false, 64), FIREWORK_ROCKET(false, 64), NETHER_STAR(false, 64), SHULKER_SHELL(false, 64),
	PHANTOM_MEMBRANE(false, 64), ITEM_FRAME(false, 64), PAINTING(false, 64),
	// Items that stack to 16
	ENDER_PEARL(false, 16), SNOWBALL(false, 16), EGG(false, 16), BUCKET(false, 16), HONEY_BOTTLE(false, 16),
	ARMOR_STAND(false, 16), WRITTEN_BOOK(false, 16),
	// Tools, weapons, armour and other items that do not stack
	WOODEN_SWORD(false, 1), WOODEN_SHOVEL(false, 1), WOODEN_PICKAXE(false, 1), WOODEN_AXE(false, 1),
	WOODEN_HOE(false, 1), STONE_SWORD(false, 1), STONE_SHOVEL(false, 1), STONE_PICKAXE(false, 1), STONE_AXE(false, 1),
	STONE_HOE(false, 1), IRON_SWORD(false, 1), IRON_SHOVEL(false, 1), IRON_PICKAXE(false, 1), IRON_AXE(false, 1),
	IRON_HOE(false, 1), GOLDEN_SWORD(false, 1), GOLDEN_SHOVEL(false, 1), GOLDEN_PICKAXE(false, 1), GOLDEN_AXE(false, 1),
	GOLDEN_HOE(false, 1), DIAMOND_SWORD(false, 1), DIAMOND_SHOVEL(false, 1), DIAMOND_PICKAXE(false, 1),
	DIAMOND_AXE(false, 1), DIAMOND_HOE(false, 1), NETHERITE_SWORD(false, 1), NETHERITE_SHOVEL(false, 1),
	NETHERITE_PICKAXE(false, 1), NETHERITE_AXE(false, 1), NETHERITE_HOE(false, 1), LEATHER_HELMET(false, 1),
	LEATHER_CHESTPLATE(false, 1), LEATHER_LEGGINGS(false, 1), LEATHER_BOOTS(false, 1), CHAINMAIL_HELMET(false, 1),
	CHAINMAIL_CHESTPLATE(false, 1), CHAINMAIL_LEGGINGS(false, 1), CHAINMAIL_BOOTS(false, 1), IRON_HELMET(false, 1),
	IRON_CHESTPLATE(false, 1), IRON_LEGGINGS(false, 1), IRON_BOOTS(false, 1), GOLDEN_HELMET(false, 1),
	GOLDEN_CHESTPLATE(false, 1), GOLDEN_LEGGINGS(false, 1), GOLDEN_BOOTS(false, 1), DIAMOND_HELMET(false, 1),
	DIAMOND_CHESTPLATE(false, 1), DIAMOND_LEGGINGS(false, 1), DIAMOND_BOOTS(false, 1), NETHERITE_HELMET(false, 1),
	NETHERITE_CHESTPLATE(false, 1), NETHERITE_LEGGINGS(false, 1), NETHERITE_BOOTS(false, 1), TURTLE_HELMET(false, 1),
	BOW(false, 1), CROSSBOW(false, 1), SHIELD(false, 1), TRIDENT(false, 1), FISHING_ROD(false, 1),
	CARROT_ON_A_STICK(false, 1), SHEARS(false, 1), FLINT_AND_STEEL(false, 1), WATER_BUCKET(false, 1),
	LAVA_BUCKET(false, 1), MILK_BUCKET(false, 1), SADDLE(false, 1), MINECART(false, 1), OAK_BOAT(false, 1),
	ELYTRA(false, 1), TOTEM_OF_UNDYING(false, 1), MUSHROOM_STEW(false, 1), POTION(false, 1), ENCHANTED_BOOK(false, 1),
	WRITABLE_BOOK(false, 1), MUSIC_DISC_13(false, 1);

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
