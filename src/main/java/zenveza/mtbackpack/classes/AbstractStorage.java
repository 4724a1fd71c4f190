/*
 * Base type for a storage whose display item, name, lore and admission rules come from the plugin
 * configuration, under the section returned by getPath. Subclasses supply contents, capacity and
 * identity through the abstract methods. The shared code builds the display item from config and
 * fills the %slots%, %capacity_bar% and %percentage% placeholders from getSize, getItemCount and
 * getTotalCapacity. lib and parent must be set, by constructor or by setLib and setParent, before
 * any config-backed method or placeholder is used.
 */
package zenveza.mtbackpack.classes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.MamlConfiguration;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.classes.builders.ItemBuilder;
import raltetia.MTBackpack.mlib.classes.messages.MultiMessage;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public abstract class AbstractStorage {

	/**
	 * Marked transient; after loading a storage from file the manager sets both again through
	 * setLib and setParent.
	 */
	protected transient MLib lib;
	protected transient AbstractStorageManager parent;

	/**
	 * Tries the current material name, then the older one, then DIRT if a name is unknown.
	 */
	protected Material getSkullType() {
		Material type = null;
		try {
			// requireNonNull turns the null that matchMaterial returns for an unknown name into an
			// exception, so the catch moves on to the next name.
			type = Objects.requireNonNull(Material.matchMaterial("PLAYER_HEAD"));
		} catch (Exception e) {
			try {
				type = Objects.requireNonNull(Material.matchMaterial("SKULL_ITEM"));
			} catch (Exception e2) {
				type = Material.DIRT;
			}
		}
		return type;
	}

	public abstract boolean canFit(ItemStack item);

	public abstract ItemStack addItem(ItemStack item);

	public abstract int getItemCount();

	public abstract int getTotalCapacity();

	/**
	 * Returns the builder rather than a finished item so subclasses can add their own data before
	 * building.
	 */
	protected ItemBuilder buildBaseItemStack(Player p) {
		MamlConfiguration config = lib.getConfigurationAPI().getConfig();

		String matName = config.getString(getPath() + ".item.type");

		ItemBuilder builder = new ItemBuilder();
		// Skull types take their texture from skull_data and then skull_name, each applied only
		// when set, so when both are present both calls run in that order.
		if (matName.equalsIgnoreCase("SKULL_ITEM") || matName.equalsIgnoreCase("PLAYER_HEAD")) {
			if (config.isSet(getPath() + ".item.skull_data"))
				builder = builder.skull(config.getString(getPath() + ".item.skull_data"));
			if (config.isSet(getPath() + ".item.skull_name"))
				builder = builder.skull(Bukkit.getOfflinePlayer(config.getString(getPath() + ".item.skull_name")));
		} else builder = builder.item(Material.matchMaterial(matName));
		// Name and lore are rendered for the given player with the item placeholders filled in.
		builder = builder.name(getName(p)).lore(getLore(p));

		// Model data is optional and is written as the CustomModelData int tag.
		if (config.isSet(getPath() + ".item.model_data"))
			builder.tagInt("CustomModelData", config.getInt(getPath() + ".item.model_data"));

		return builder;
	}

	public abstract ItemStack generateItemStack(Player p);

	public abstract ItemStack generateDummyItemStack(Player p);

	public abstract boolean requiresRerendering();

	public void markAsRendered() {

	}

	public abstract UUID getId();

	public abstract int getSize();

	public abstract void setSize(int size);

	public abstract String getType();

	@Override
	public abstract AbstractStorage clone();

	public abstract String getPath();

	public boolean admitsType(Material t) {
		// The first enabled list decides, in the order local whitelist, local blacklist, global
		// whitelist, global blacklist, comparing Material enum names; for example, with the local
		// whitelist off and a local blacklist listing DIAMOND, DIAMOND is refused even if an
		// enabled global whitelist lists it.
		if (isLocalWhitelistEnabled()) return getWhitelistedMaterials().contains(t.toString());
		else if (isLocalBlacklistEnabled()) return !getBlacklistedMaterials().contains(t.toString());
		else if (isGlobalWhitelistEnabled()) return getGlobalWhitelistedMaterials().contains(t.toString());
		else if (isGlobalBlacklistEnabled()) return !getGlobalBlacklistedMaterials().contains(t.toString());
		// With no list enabled, every material is admitted.
		return true;
	}

	public boolean admitsType(ItemStack stack) {
		// A null stack is admitted.
		if (stack == null) return true;
		try {
			// An item whose BackpackID tag parses as a UUID is refused; a missing or malformed ID
			// throws inside the try and falls through to the material check.
			UUID id = UUID.fromString(lib.getNmsAPI().read(stack).getString("BackpackID").getValue());
			if (id != null) return false;
		} catch (Exception e) {
		}
		return admitsType(stack.getType());
	}

	public boolean isLocalWhitelistEnabled() {
		// Local keys are prefixed with getPath(), while the global ones below are read from the
		// config root.
		return lib.getConfigurationAPI().getConfig().getBoolean(getPath() + ".whitelist.enabled");
	}

	public List<String> getWhitelistedMaterials() {
		// An unset list yields the empty default, so an enabled whitelist with no items refuses
		// every material.
		return lib.getConfigurationAPI().getConfig().getStringList(getPath() + ".whitelist.items", new ArrayList<>());
	}

	public boolean isLocalBlacklistEnabled() {
		return lib.getConfigurationAPI().getConfig().getBoolean(getPath() + ".blacklist.enabled");
	}

	public List<String> getBlacklistedMaterials() {
		return lib.getConfigurationAPI().getConfig().getStringList(getPath() + ".blacklist.items", new ArrayList<>());
	}

	public boolean isGlobalWhitelistEnabled() {
		return lib.getConfigurationAPI().getConfig().getBoolean("whitelist.enabled");
	}

	public List<String> getGlobalWhitelistedMaterials() {
		return lib.getConfigurationAPI().getConfig().getStringList("whitelist.items", new ArrayList<>());
	}

	public boolean isGlobalBlacklistEnabled() {
		return lib.getConfigurationAPI().getConfig().getBoolean("blacklist.enabled");
	}

	public List<String> getGlobalBlacklistedMaterials() {
		return lib.getConfigurationAPI().getConfig().getStringList("blacklist.items", new ArrayList<>());
	}

	public String getPermission() {
		return lib.getConfigurationAPI().getConfig().getString(getPath() + ".permission");
	}

	protected String getName(Player p) {
		return new MultiMessage(lib.getConfigurationAPI().getConfig(), "", getPath() + ".item.name").getMessage().getMessagesAsString(p, getItemReplaceables());
	}

	protected List<String> getLore(Player p) {
		return new MultiMessage(lib.getConfigurationAPI().getConfig(), "", getPath() + ".item.lore").getMessage().getMessages(p, getItemReplaceables());
	}

	protected Replaceable[] getItemReplaceables() {
		// Supplies the placeholders used in the configured name and lore; the bar and percentage
		// are recomputed from the current counts on every call.
		return new Replaceable[] { new Replaceable("%slots%", getSize() + ""), getProgressBarReplaceable(), getPercentageReplaceable() };
	}

	private Replaceable getProgressBarReplaceable() {
		int itemCount = getItemCount();
		int totalCapacity = getTotalCapacity();

		// Reads parent, so a storage whose parent was never set throws here.
		String bar = parent.barManager.buildBar(itemCount, totalCapacity);

		return new Replaceable("%capacity_bar%", bar);
	}

	private Replaceable getPercentageReplaceable() {
		// Computed in double, so 16 items of 64 capacity gives 0.25, formatted as 25.00; a
		// capacity of 0 yields NaN or Infinity rather than an exception, and the default locale
		// may print a comma as separator.
		double percentage = ((double) getItemCount()) / ((double) getTotalCapacity());

		return new Replaceable("%percentage%", String.format("%.2f", percentage * 100));
	}

	public AbstractStorage(MLib lib, AbstractStorageManager parent) {
		this.lib = lib;
		this.parent = parent;
	}

	/**
	 * Leaves lib and parent null until setLib and setParent are called.
	 */
	public AbstractStorage() {
	}

	public void setLib(MLib lib) {
		this.lib = lib;
	}

	public void setParent(AbstractStorageManager parent) {
		this.parent = parent;
	}

}
