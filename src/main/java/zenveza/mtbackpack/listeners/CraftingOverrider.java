/*
 * Replaces vanilla workbench crafting with recipes from the config whose result is a new backpack
 * or sack, and moves the contents of any storages used as ingredients into that result.
 * loadRecipes turns the crafting_recipes section into BackpackRecipe objects and keeps only those
 * with no warnings. onPrepare tests the registered recipes against the 3x3 grid, puts the result
 * of the first that matches into slot 0 and records the player in hasCompletedRecipe. A click on
 * that slot then runs executeCrafting, which warns once if the contents will not fit and otherwise
 * transfers them and clears the grid a tick later. Closing the inventory resets both per-player
 * sets.
 */
package zenveza.mtbackpack.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.Sack;

public class CraftingOverrider extends Registerable {

	private AbstractStorageManager manager;
	/**
	 * Lazily cached result of the enable_crafting setting; null means it has not been read yet.
	 */
	private Boolean enabled = null;
	private HashMap<String, BackpackRecipe> registeredRecipes = new HashMap<>();

	/**
	 * Players whose workbench currently shows a result produced by one of these recipes.
	 */
	private Set<UUID> hasCompletedRecipe = new HashSet<>();
	/**
	 * Players already told that the result lacks space; their next click on the result goes ahead
	 * anyway.
	 */
	private Set<UUID> hasConfirmedInsufficientSpace = new HashSet<>();

	public CraftingOverrider(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	@Override
	public void register() {
		super.register();
		loadRecipes();
	}

	public void loadRecipes() {
		registeredRecipes.clear();
		// Resetting the cache forces isEnabled to read the config again, so a reload picks up a
		// changed enable_crafting value.
		enabled = null;
		if (!isEnabled()) {
			lib.getLoggerAPI().information("Crafting is disabled!");
			return;
		}
		lib.getLoggerAPI().information("Crafting is enabled!");

		List<BackpackRecipe> recipes = new ArrayList<>();
		ConfigurationSection section = lib.getConfigurationAPI().getConfig()
				.getConfigurationSection("crafting_recipes");
		// Load all recipes
		for (String name : section.getKeys(false))
			recipes.add(new BackpackRecipe(name,
					lib.getConfigurationAPI().getConfig().getConfigurationSection("crafting_recipes." + name)));

		// Run checks
		recipes.forEach(r -> r.executeChecks(manager));

		// Display warnings
		recipes.forEach(r -> r.warnings.forEach(lib.getLoggerAPI()::warn));

		// Register all valid recipes
		recipes.stream().filter(r -> r.warnings.size() == 0)
				.forEach(recipe -> registeredRecipes.put(recipe.name, recipe));
		// Only recipes with no warnings reach the map, keyed by their config section name, so this
		// count can be lower than the number of sections.
		lib.getLoggerAPI().information("Registered " + registeredRecipes.size() + " recipes!");

	}

	public boolean isEnabled() {
		if (enabled == null)
			enabled = parseString(lib.getConfigurationAPI().getConfig().getString("enable_crafting"));
		return enabled;
	}

	/**
	 * Accepts "true", "enabled" or "on" in any letter case; every other value, such as "yes",
	 * disables crafting.
	 */
	private boolean parseString(String str) {
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("enabled") || str.equalsIgnoreCase("on"))
			return true;
		return false;
	}

	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		if (!isEnabled()) return;
		// Forgetting the player here means a recipe left in an abandoned grid does not carry over
		// to the next workbench.
		hasCompletedRecipe.remove(event.getPlayer().getUniqueId());
		hasConfirmedInsufficientSpace.remove(event.getPlayer().getUniqueId());
	}

	@EventHandler
	public void onPrepare(PrepareItemCraftEvent event) {
		if (!isEnabled()) return;
		try {
			boolean shouldClear = true;
			// For each recipe in our list we check if it verifies
			CraftingInventory top = (CraftingInventory) event.getView().getTopInventory();
			// The first viewer is taken as the crafter; the cast throws for a non-player viewer,
			// and the catch below then leaves the event as it is.
			Player player = (Player) event.getViewers().get(0);
			for (BackpackRecipe recipe : registeredRecipes.values()) {
				if (recipe.verifies(lib, manager, player, top)) {
					// Slot 0 of a crafting inventory is the result slot.
					top.setItem(0, recipe.getResult(player, manager, lib));

					hasCompletedRecipe.add(player.getUniqueId());
					shouldClear = false;
					// The client is resynced explicitly only when the version check against 1.12.2
					// fails.
					if (!lib.getCompatibilityApi().getServerVersion()
							.higherThanOr(CompatibilityAPI.Versions.v1_12_2)) {
						player.updateInventory();
					}
					break;
				}
			}

			if (shouldClear) {
				// The result is cleared only if this player had one of these recipes showing, so
				// vanilla results for other recipes are left alone.
				if (hasCompletedRecipe.contains(player.getUniqueId())) {
					hasCompletedRecipe.remove(player.getUniqueId());
					hasConfirmedInsufficientSpace.remove(player.getUniqueId());

					event.getInventory().setResult(null);
					if (!lib.getCompatibilityApi().getServerVersion()
							.higherThanOr(CompatibilityAPI.Versions.v1_12_2)) {
						player.updateInventory();
					}
				}
			}

		} catch (Exception ex) {
		}
	}

	private List<ItemStack> calculateItems(InventoryView view) {
		List<ItemStack> items = new ArrayList<>();
		// Holds storage ids so a storage reached through several grid items is emptied into the
		// list just once.
		Set<Object> processed = new HashSet<>();
		// There are no security checks here since we assume the crafting recipe has
		// been correct
		for (ItemStack item : ((CraftingInventory) view.getTopInventory()).getMatrix()) {
			if (item != null && !item.getType().equals(Material.AIR)) {
				// Resolve the storage behind this item, each storage only once
				AbstractStorage storage = manager.fromItem(item, false);
				if (storage != null && !processed.contains(storage.getId())) {
					processed.add(storage.getId());
					if (storage instanceof Backpack) {
						((Backpack) storage).getItems().values().forEach(items::add);
					}
					if (storage instanceof Sack) {
						Sack sack = (Sack) storage;
						ItemStack generic = sack.getItem();
						// A sack is rebuilt as full stacks plus a remainder: amount 130 with a
						// stack size of 64 yields stacks of 64, 64 and 2, as amount goes 130, 66,
						// 2, then -62.
						int amount = sack.getAmount();
						int stackSize = generic.getMaxStackSize();

						while (amount > 0) {
							ItemStack clone = generic.clone();
							clone.setAmount(Math.min(amount, stackSize));
							items.add(clone);
							amount -= stackSize;
						}
					}
				}
			}
		}
		return items;
	}

	/**
	 * Adds every ingredient item to a clone of the target one by one, so later items see the space
	 * used by earlier ones, and returns false at the first that cannot fit.
	 */
	private boolean willFit(InventoryView view, AbstractStorage storage) {
		List<ItemStack> items = calculateItems(view);
		// Check if it will fit
		if (storage instanceof Backpack) {
			Backpack clone = ((Backpack) storage).clone();
			for (ItemStack item : items)
				if (clone.canFit(item))
					clone.addItem(item);
				else
					return false;
		} else if (storage instanceof Sack) {
			Sack clone = ((Sack) storage).clone();
			for (ItemStack item : items)
				if (clone.canFit(item))
					clone.addItem(item);
				else
					return false;
		}
		return true;
	}

	private void transferItemsInto(InventoryView view, AbstractStorage storage) {
		List<ItemStack> items = calculateItems(view);

		for (ItemStack item : items)
			storage.addItem(item);
	}

	private boolean executeCrafting(Player player, InventoryView view) {
		// The storage is resolved from the item in the result slot, the one onPrepare placed
		// there.
		AbstractStorage storage = manager.fromItem(view.getTopInventory().getItem(0), true);

		// The first attempt without enough space only warns and cancels; because the player is
		// then marked, a second click transfers the items regardless of fit.
		if (!willFit(view, storage) && !hasConfirmedInsufficientSpace.contains(player.getUniqueId())) {
			lib.getMessagesAPI().sendMessage("space-required", player);
			hasConfirmedInsufficientSpace.add(player.getUniqueId());
			return false;
		}

		transferItemsInto(view, storage);
		// Clearing the grid waits one tick so it runs after the click that took the result has
		// been processed.
		Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(), () -> {
			view.getTopInventory().clear();
			hasCompletedRecipe.remove(player.getUniqueId());
			hasConfirmedInsufficientSpace.remove(player.getUniqueId());
		}, 1l);
		return true;
	}

	@EventHandler
	public void onShiftClickCrafting(InventoryClickEvent event) {
		if (!isEnabled()) return;
		// Shift-clicking is blocked outright while a recipe result is showing, even outside the
		// result slot.
		if (event.isShiftClick() && hasCompletedRecipe.contains(event.getWhoClicked().getUniqueId())) {
			event.setCancelled(true);
			return;
		}
		// Outside a completed recipe, any click in a workbench schedules onPrepare for the next
		// tick with a fresh event, so the grid is re-checked after the click has changed it.
		if (event.getView().getTopInventory().getType().equals(InventoryType.WORKBENCH)) {
			if (hasCompletedRecipe.contains(event.getWhoClicked().getUniqueId())) {
				// Raw slot 0 is the workbench result slot; a false return cancels the click so the
				// result stays in place.
				if (event.getRawSlot() == 0) {
					// Execute crafting
					if (!executeCrafting((Player) event.getWhoClicked(), event.getView())) {
						event.setCancelled(true);
						return;
					}
				}
			} else {
				// Reprocess
				Bukkit.getScheduler().scheduleSyncDelayedTask(lib.getPlugin(),
						() -> onPrepare(new PrepareItemCraftEvent((CraftingInventory) event.getView().getTopInventory(),
								event.getView(), false)),
						1l);
			}
		}
	}

	public HashMap<String, BackpackRecipe> getRegisteredRecipes() {
		return registeredRecipes;
	}

	/**
	 * One recipe: a nine-character matrix of alias letters, an alias table mapping each letter to
	 * a material name or storage type, the result storage type and an optional permission.
	 */
	public static class BackpackRecipe {
		private String matrix = "";
		private String name;
		private String result;
		private String permission;
		private HashMap<String, String> aliases = new HashMap<>();
		private List<String> warnings = new ArrayList<>();

		public BackpackRecipe(String name, ConfigurationSection sect) {
			// Spaces are stripped from each pattern line, so a blank cell cannot be written as a
			// space: ["L L","LSL","LLL"] becomes "LLLSLLLL", eight characters, which fails the
			// length check; empty cells need an alias mapped to AIR.
			for (String line : sect.getStringList("pattern"))
				matrix += line.replace(" ", "");
			// Because the matrix is upper-cased, alias keys must be single upper-case characters
			// to be found.
			matrix = matrix.toUpperCase();
			this.name = name;
			this.result = sect.getString("result");
			this.permission = sect.getString("permission", "");
			ConfigurationSection aliases = sect.getConfigurationSection("aliases");
			aliases.getKeys(false).forEach(key -> this.aliases.put(key, aliases.getString(key)));
		}

		public boolean checkPermission(Player player) {
			// The permission defaults to an empty string, which grants the recipe to everyone.
			if (permission.length() == 0) return true; // Does not have a permission so no check
			return player.hasPermission(permission);
		}

		// Collects warnings for invalid recipe parts
		private void executeChecks(AbstractStorageManager manager) {
			// Each problem adds a warning, and any warning stops loadRecipes from registering the
			// recipe.
			if (matrix.length() != 9)
				warnings.add("Invalid recipe matrix for " + name + " recipe!");
			if (!manager.isValidType(result))
				warnings.add("Invalid result for recipe " + name + " (" + result + ")");
			// Check if it recognizes all aliases
			for (char c : matrix.toCharArray())
				if (!aliases.containsKey(c + ""))
					warnings.add("Unknown alias " + c + " mentioned in " + name + "'s recipe matrix!");
			// An alias value is accepted if it names either a Bukkit material or a storage type
			// known to the manager.
			for (String material : aliases.values())
				if (Material.matchMaterial(material) == null && !manager.isValidType(material))
					warnings.add("Unknown material type or backpack type for " + name + " (" + material + ")");
		}

		/**
		 * Checks one grid slot against the alias at the same position of the matrix; any exception
		 * is printed and counts as no match.
		 */
		public boolean matchesIndex(MLib lib, AbstractStorageManager manager, ItemStack generic, int index) {
			try {
				char matrixEntry = matrix.charAt(index);
				String matcher = aliases.get(matrixEntry + "");
				Material correspondingMaterial = Material.matchMaterial(matcher);
				if (correspondingMaterial != null) {
					// A null slot matches only an alias that resolves to AIR.
					if (generic == null)
						return correspondingMaterial.equals(Material.AIR);
					// Every ingredient must be a single item; a stack of two never matches.
					if (generic.getAmount() != 1) return false;
					// Items carrying a BackpackID tag never count as plain materials
					try {
						// If the item carries a BackpackID tag that parses as a UUID it is a
						// storage, so it never counts as a plain material; items without the tag
						// throw here and fall through to the type comparison.
						String id = lib.getNmsAPI().read(generic).getString("BackpackID").getValue();
						UUID uuid = UUID.fromString(id);
						if (uuid != null) return false;
					} catch (Exception e) {
					}
					return correspondingMaterial.equals(generic.getType());
				} else if (manager.isValidType(matcher)) {
					// Not a material, must be either sack or backpack
					if (generic == null)
						return false;
					// Storage ingredients are compared by the type name the manager reads from the
					// item, and must also be a single item.
					String type = manager.getType(generic);

					if (generic.getAmount() != 1) return false;
					return matcher.equals(type);
				}
				return false;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		/**
		 * All nine slots must match in order before the player's permission is checked.
		 */
		public boolean verifies(MLib lib, AbstractStorageManager manager, Player player, CraftingInventory inventory) {
			for (int i = 0; i < 9; i++)
				if (!matchesIndex(lib, manager, inventory.getMatrix()[i], i))
					return false;
			return checkPermission(player);
		}

		// Assumed verification is complete
		public ItemStack getResult(Player player, AbstractStorageManager manager, MLib lib) {
			// Retrieve the backpack
			if (manager.getBackpackTypes().contains(result)) {
				// Create the item
				return new Backpack(lib, manager, result, manager.getSize(result)).generateItemStack(player);
			} else if (manager.getSackTypes().contains(result)) {
				// Create the item
				return new Sack(lib, manager, result, manager.getSize(result)).generateItemStack(player);
			}
			// Backpack types are tried before sack types; a result that is neither yields null.
			return null;
		}

		public String getMatrix() {
			return matrix;
		}

		public String getName() {
			return name;
		}

		public String getResult() {
			return result;
		}

		public String getPermission() {
			return permission;
		}

		public HashMap<String, String> getAliases() {
			return aliases;
		}

		public List<String> getWarnings() {
			return warnings;
		}
	}
}
