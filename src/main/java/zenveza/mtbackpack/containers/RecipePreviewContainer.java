/*
 * Shows a read-only, five-row crafting preview of one backpack recipe for each player. Clicking an
 * item tagged with an "OpenRecipe" name records that recipe against the clicker's UUID.
 * getInventory later rebuilds the view from that record: a black glass-pane background, a 3x3
 * ingredient grid and the result. An ingredient that is not a vanilla material but is the result
 * of another registered recipe gets tagged with that recipe's name, so clicking it moves the
 * preview to the sub-recipe.
 */
package zenveza.mtbackpack.containers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import raltetia.MTBackpack.mlib.classes.builders.InventoryBuilder;
import raltetia.MTBackpack.mlib.classes.builders.ItemBuilder;
import raltetia.MTBackpack.mlib.containers.generic.ImmutableContainer;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.listeners.CraftingOverrider;
import zenveza.mtbackpack.listeners.CraftingOverrider.BackpackRecipe;

public class RecipePreviewContainer extends ImmutableContainer {

	/**
	 * Keyed by player UUID; getInventory reads the viewer's entry, so an entry must exist before
	 * the view is built.
	 */
	private Map<UUID, String> openedRecipes = new HashMap<>();
	
	private CraftingOverrider craftingOverrider;
	private AbstractStorageManager manager;
	
	public RecipePreviewContainer(MLib lib, CraftingOverrider craftingOverrider, AbstractStorageManager manager) {
		super(lib);
		
		this.craftingOverrider = craftingOverrider;
		this.manager = manager;
	}

	@Override
	public void onTopClick(InventoryClickEvent event) {
		// Every top-inventory click is cancelled so nothing can be taken out of the preview; only
		// the tag decides whether the view changes.
		event.setCancelled(true);
		
		ItemStack clickedStack = event.getCurrentItem();
		if (clickedStack == null) return;
		
		String recipeName = lib.getNmsAPI().read(clickedStack).getString("OpenRecipe").getValue();
		// Names shorter than two characters are ignored, so a missing or empty tag leaves the
		// current recipe in place.
		if (recipeName == null || recipeName.length() < 2) return;
		
		openedRecipes.put(event.getWhoClicked().getUniqueId(), recipeName);
	}

	@Override
	public Inventory getInventory(Player owner) {
		// Precondition: the player has a stored name that matches a registered recipe whose matrix
		// has at least nine characters.
		String recipeToOpen = openedRecipes.get(owner.getUniqueId());
		BackpackRecipe openedRecipe = craftingOverrider.getRegisteredRecipes().get(recipeToOpen);
		
		InventoryBuilder baseInventory = new InventoryBuilder();
		baseInventory.size(getSize(owner)).title("Recipe preview");
		
		// Servers on major version 13 and above use the flattened pane name; older ones use the
		// generic pane with data value 15.
		if (lib.getCompatibilityApi().getServerVersion().getMajor() >= 13) {
			baseInventory.onAllSlots((slot) -> {
				return new ItemBuilder(Material.matchMaterial("BLACK_STAINED_GLASS_PANE"));
			});
		} else {
			baseInventory.onAllSlots((slot) -> {
				return new ItemBuilder(Material.matchMaterial("STAINED_GLASS_PANE")).data(15);
			});
		}
		
		// These are columns 1 to 3 of rows 1 to 3 in a nine-wide grid; matrix character i fills
		// the i-th slot, e.g. character 4 goes to slot 20, the centre.
		List<Integer> ingredientMatrix = Arrays.asList(new Integer[] { 10, 11, 12, 19, 20, 21, 28, 29, 30 });
		for (int i = 0; i<ingredientMatrix.size(); i++) {
			int matrixSlot = ingredientMatrix.get(i);
			char currentChar = openedRecipe.getMatrix().charAt(i);
			
			// Each matrix character is looked up as a one-character alias; a missing alias leaves
			// mappedMaterial null.
			String mappedMaterial = openedRecipe.getAliases().get(currentChar + "");
			
			Material mappedMat = null;
			if (mappedMaterial != null) mappedMat = Material.matchMaterial(mappedMaterial);
			
			ItemStack finalItem = null;
			
			// Names that match no vanilla material are rendered by the storage manager as custom
			// preview items.
			if (mappedMat == null) {
				finalItem = manager.buildPreviewItem(owner, mappedMaterial);
				// Tag the item so clicking it opens the recipe that produces it
				BackpackRecipe subRecipe = craftingOverrider.getRegisteredRecipes().values().stream().filter(recipe -> recipe.getResult().equals(mappedMaterial)).findAny().orElse(null);
				if (subRecipe != null) {
					finalItem = lib.getNmsAPI().write().tagString("OpenRecipe", subRecipe.getName()).applyOn(finalItem);
				}
			} else {
				finalItem = new ItemBuilder(mappedMat).build(lib, owner);
			}
			
			baseInventory.setItem(matrixSlot, finalItem);
		}
		
		// Slot 24 is row 2, column 6, level with the middle row of the grid.
		baseInventory.setItem(24, manager.buildPreviewItem(owner, openedRecipe.getResult()));
		
		return baseInventory.build(lib, owner);
	}

	@Override
	public int getSize(Player player) {
		return 45;
	}

	@Override
	public int getUpdatingInterval() {
		return 20;
	}

	@Override
	public boolean requiresUpdating() {
		return true;
	}

	public Map<UUID, String> getOpenedRecipes() {
		return openedRecipes;
	}

}
