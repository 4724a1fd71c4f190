package raltetia.MTBackpack.mlib.classes.builders;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import raltetia.MTBackpack.mlib.main.MLib;
import raltetia.MTBackpack.mlib.nbt.TagWriter;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Mutable builder for a single item; every setter changes this builder and returns it. Names and
 * lore take '&' colour codes. Tags are written as custom NBT values when the item is built.
 */
public class ItemBuilder {
	private Material material;
	/**
	 * Set by skull: the head material is chosen at build time, by server version.
	 */
	private boolean head = false;
	/**
	 * Kept as an Integer so that null leaves the durability untouched.
	 */
	private Integer data = null;
	private String name = null;
	private List<String> lore = null;
	private OfflinePlayer skullOwner = null;
	private String skullTexture = null;
	/**
	 * Message key whose first line becomes the name and the rest the lore, read at build time.
	 */
	private String messageKey = null;
	private Map<String, String> stringTags = new LinkedHashMap<>();
	private Map<String, Integer> intTags = new LinkedHashMap<>();

	public ItemBuilder() {
	}

	public ItemBuilder(Material material) {
		this.material = material;
	}

	public ItemBuilder item(Material material) {
		this.material = material;
		// Clears head so the chosen material wins. An owner or texture set earlier then applies
		// only if the meta is a SkullMeta.
		this.head = false;
		return this;
	}

	/**
	 * The legacy data value, kept as the item's durability (for example 15 for a black stained
	 * pane before 1.13).
	 */
	public ItemBuilder data(int data) {
		this.data = data;
		return this;
	}

	public ItemBuilder name(String name) {
		this.name = name;
		return this;
	}

	public ItemBuilder lore(List<String> lore) {
		// Copied so that later changes to the caller's list do not reach the builder.
		this.lore = lore == null ? null : new ArrayList<>(lore);
		return this;
	}

	/**
	 * Makes the item a player head with that skin (the Base64 value of a profile's textures
	 * property).
	 */
	public ItemBuilder skull(String texture) {
		this.head = true;
		this.skullTexture = texture;
		return this;
	}

	/**
	 * Makes the item the head of that player.
	 */
	public ItemBuilder skull(OfflinePlayer owner) {
		this.head = true;
		this.skullOwner = owner;
		return this;
	}

	public ItemBuilder tagInt(String key, int value) {
		intTags.put(key, value);
		return this;
	}

	public ItemBuilder tagString(String key, String value) {
		stringTags.put(key, value);
		return this;
	}

	/**
	 * Name and lore come from the plugin message with this key when the item is built; the name is
	 * its first line and the lore the rest.
	 */
	public ItemBuilder mnl(String key) {
		this.messageKey = key;
		return this;
	}

	public ItemStack build(MLib lib) {
		return this.build(lib, null);
	}

	/**
	 * The player fills the placeholders of an mnl message. An item without a material is air.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack build(MLib lib, Player player) {
		Material type = material;
		Integer durability = data;
		if (head) {
			// From 1.13 the player head has its own material; before that it is the skull item
			// with data value 3.
			if (lib.getCompatibilityApi().getServerVersion().getMajor() >= 13)
				type = Material.matchMaterial("PLAYER_HEAD");
			else {
				type = Material.matchMaterial("SKULL_ITEM");
				// A data value set by the caller is kept instead of 3.
				if (durability == null)
					durability = 3;
			}
		}
		// A missing material, or a head name the server lacks, gives air.
		if (type == null)
			type = Material.AIR;

		ItemStack item = new ItemStack(type, 1);
		// Air is returned bare, so name, lore and tags are all ignored.
		if (type == Material.AIR)
			return item;
		if (durability != null)
			item.setDurability(durability.shortValue());

		String itemName = name;
		List<String> itemLore = lore;
		if (messageKey != null) {
			List<String> lines = lib.getMessagesAPI().getPluginListMessage(messageKey, player);
			// An empty message keeps the name and lore that were set directly.
			if (!lines.isEmpty()) {
				itemName = lines.get(0);
				// For a one-line message the lore is an empty list, which replaces any lore set
				// directly.
				itemLore = lines.subList(1, lines.size());
			}
		}

		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			if (itemName != null)
				meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', itemName));
			if (itemLore != null) {
				List<String> coloredLore = new ArrayList<>();
				for (String line : itemLore)
					coloredLore.add(ChatColor.translateAlternateColorCodes('&', line));
				meta.setLore(coloredLore);
			}
			if (skullTexture != null && meta instanceof SkullMeta)
				applyTexture(meta, skullTexture);
			// Applied after the texture, so when both are set the owner is the last change to the
			// head.
			if (skullOwner != null && meta instanceof SkullMeta)
				((SkullMeta) meta).setOwningPlayer(skullOwner);
			// getItemMeta hands out a copy, so changes count only once the meta is set back.
			item.setItemMeta(meta);
		}

		// Without tags the server internals are never touched.
		if (stringTags.isEmpty() && intTags.isEmpty())
			return item;
		TagWriter writer = lib.getNmsAPI().write();
		// String tags are written before int tags, each in the order they were added.
		stringTags.forEach(writer::tagString);
		intTags.forEach(writer::tagInt);
		// The result of applyOn is returned, not item.
		return writer.applyOn(item);
	}

	/**
	 * Sets the head's profile to one whose textures property holds the texture, where the server
	 * reads a head's skin. authlib is not on the build class path, so all of it goes by reflection;
	 * the profile's id comes from the texture, so that heads of one texture stay similar.
	 */
	private static void applyTexture(ItemMeta meta, String texture) {
		try {
			Object profile = Class.forName("com.mojang.authlib.GameProfile").getConstructor(UUID.class, String.class)
					.newInstance(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), null);
			Object property = Class.forName("com.mojang.authlib.properties.Property")
					.getConstructor(String.class, String.class).newInstance("textures", texture);
			Object properties = profile.getClass().getMethod("getProperties").invoke(profile);
			properties.getClass().getMethod("put", Object.class, Object.class).invoke(properties, "textures", property);
			// getDeclaredField searches only the meta's own runtime class, not its superclasses.
			// Any failure is printed, and the head keeps its default skin.
			Field field = meta.getClass().getDeclaredField("profile");
			field.setAccessible(true);
			field.set(meta, profile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
