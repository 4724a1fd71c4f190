/*
 * Keeps loaded storages in a UUID-keyed cache and persists each one as backpacks/<uuid>.yml in the
 * plugin data folder, under the backpack_data key. Storage types and sizes come from the backpacks
 * and sacks config sections, and items are linked to storages by their BackpackID and BackpackType
 * NBT strings. byUUID and fromItem load or create storages into the cache. saveToConfig writes
 * every cached storage and then empties the cache, so the next lookup reads from file again.
 * lockDown saves and sets a flag that this class only reports through isLockedDown.
 */
package zenveza.mtbackpack.classes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.MamlConfiguration;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AbstractStorageManager {

	private MLib lib;
	private boolean lockedDown = false;

	protected ProgressBarManager barManager;

	/**
	 * Holds storages created here or loaded from file until saveToConfig clears them.
	 */
	private HashMap<UUID, AbstractStorage> loadedStorages = new HashMap<>();

	public AbstractStorageManager(MLib lib, ProgressBarManager barManager) {
		this.lib = lib;
		this.barManager = barManager;
	}

	public Set<String> getBackpackTypes() {
		return lib.getConfigurationAPI().getConfig().getConfigurationSection("backpacks").getKeys(false);
	}

	public Set<String> getSackTypes() {
		return lib.getConfigurationAPI().getConfig().getConfigurationSection("sacks").getKeys(false);
	}

	public boolean isValidType(String type) {
		// A name found in either section counts as valid.
		if (getBackpackTypes().contains(type)) return true;
		else if (getSackTypes().contains(type)) return true;
		return false;
	}

	public AbstractStorage byUUID(UUID id) {
		// A cache hit skips the file; a missing folder, a missing file or a file without
		// backpack_data all give null.
		if (loadedStorages.containsKey(id)) return loadedStorages.get(id);

		File folder = new File(lib.getPlugin().getDataFolder(), "backpacks");
		if (!folder.exists()) return null;

		File file = new File(folder, id + ".yml");
		if (file.exists()) {
			MamlConfiguration config = new MamlConfiguration(lib);
			config.load(file);

			if (!config.contains("backpack_data")) return null;
			AbstractStorage backpack = (AbstractStorage) config.get("backpack_data");
			// lib and parent are not part of the stored data, so they are set again before the
			// storage is cached.
			backpack.setLib(lib);
			backpack.setParent(this);
			loadedStorages.put(id, backpack);
			return loadedStorages.get(id);
		}
		return null;
	}

	public Set<UUID> getAllStorages() {
		File folder = new File(lib.getPlugin().getDataFolder(), "backpacks");
		if (!folder.exists()) return new HashSet<>();

		Set<UUID> ids = new HashSet<>();
		// Only names of the form <uuid>.yml count; other .yml names fail to parse and are skipped.
		for (File f : folder.listFiles()) {
			if (f.getName().endsWith(".yml")) {
				try {
					ids.add(UUID.fromString(f.getName().replace(".yml", "")));
				} catch (Exception e) {

				}
			}
		}
		return ids;
	}

	public String getType(ItemStack item) {
		try {
			// Blank or whitespace-only types count as absent, and read failures are printed and
			// also give null.
			String type = lib.getNmsAPI().read(item).getString("BackpackType").getValue();
			if (type == null) return null;
			if (type.trim().length() == 0) return null;
			return type;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getSize(String type) {
		// Looks under backpacks first, defaulting to the sacks lookup, which itself defaults to
		// -1; a type only under sacks with size 9 gives 9, and an unknown type gives -1.
		return lib.getConfigurationAPI().getConfig().getInt("backpacks." + type + ".size",
				lib.getConfigurationAPI().getConfig().getInt("sacks." + type + ".size", -1));
	}

	public void saveToConfig() {
		// Creates the folder and file when missing; a failed file creation is ignored and the save
		// is still attempted.
		loadedStorages.forEach((id, bp) -> {
			File folder = new File(lib.getPlugin().getDataFolder(), "backpacks");
			File file = new File(folder, id + ".yml");
			if (!file.exists()) {
				folder.mkdir();
				try {
					file.createNewFile();
				} catch (IOException e) {
				}
			}
			MamlConfiguration config = new MamlConfiguration(lib);
			config.set("backpack_data", bp);
			config.save(file);
		});
		// Clearing after saving means later lookups reload each storage from its file.
		loadedStorages.clear();
	}

	public UUID fromItem(ItemStack item) {
		try {
			// Any read or parse failure, including a missing tag, gives null.
			return UUID.fromString(lib.getNmsAPI().read(item).getString("BackpackID").getValue());
		} catch (Exception e) {
			return null;
		}
	}

	public AbstractStorage fromItem(ItemStack item, boolean newIfDoesntExist) {
		if (item == null) return null;
		try {
			UUID id = fromItem(item);
			if (id == null) return null;

			AbstractStorage backpack = byUUID(id);
			if (backpack != null) return backpack;

			// A new storage is created only when asked for, and it reuses the item's own ID so the
			// item and the storage stay linked.
			if (!newIfDoesntExist) return null;
			String type = lib.getNmsAPI().read(item).getString("BackpackType").getValue();
			// Backpack types are checked before sack types, so a name in both becomes a Backpack;
			// a type in neither gives null.
			if (getBackpackTypes().contains(type)) {

				return newBackpack(type, getSize(type), id);
			} else if (getSackTypes().contains(type)) {

				return newSack(type, getSize(type), id);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public Backpack newBackpack(String type, int size) {
		return newBackpack(type, size, UUID.randomUUID());
	}

	public Backpack newBackpack(String type, int size, UUID id) {
		Backpack backpack = new Backpack(lib, this, type, size, id);
		// Registering in the cache means the next saveToConfig writes the storage to file.
		loadedStorages.put(backpack.getId(), backpack);
		return backpack;
	}

	public Sack newSack(String type, int size) {
		return newSack(type, size, UUID.randomUUID());
	}

	public Sack newSack(String type, int size, UUID id) {
		Sack sack = new Sack(lib, this, type, size, id);
		loadedStorages.put(sack.getId(), sack);
		return sack;
	}

	public ItemStack buildPreviewItem(Player p, String type) {
		int size = getSize(type);
		// A size of -1 from getSize marks a type found in neither section.
		if (size == -1) return null;

		if (getBackpackTypes().contains(type)) {
			// This preview storage is not put in the cache, so saveToConfig never writes it.
			Backpack backpack = new Backpack(lib, this, type, size, UUID.randomUUID());
			return backpack.generateDummyItemStack(p);
		} else if (getSackTypes().contains(type)) {
			Sack sack = new Sack(lib, this, type, size, UUID.randomUUID());
			return sack.generateDummyItemStack(p);
		}
		return null;
	}

	public void updateBackpack(UUID id, Inventory inv) {
		try {
			// An id not in the cache, or a storage that is not a Backpack, throws here and is
			// swallowed, leaving nothing updated.
			Backpack backpack = (Backpack) loadedStorages.get(id);
			backpack.updateFromInventory(inv);
		} catch (Exception e) {

		}
	}

	public void lockDown() {
		// Saving first also empties the cache before the flag is raised.
		saveToConfig();
		lockedDown = true;
	}

	public void unlock() {
		lockedDown = false;
	}

	public boolean isLockedDown() {
		return lockedDown;
	}

}
