/*
 * Lists every crafting recipe the player may use as a paged grid of preview items sorted by result
 * type, and turns a click on one into a RecipePreviewContainer view of that recipe. Each preview
 * item carries its recipe name in an OpenRecipe tag. usableClick reads that tag back and stores it
 * under the player's UUID in the preview container's map before opening it.
 */
package zenveza.mtbackpack.containers;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import raltetia.MTBackpack.mlib.containers.instances.SquaredPagedContainer;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.listeners.CraftingOverrider;

public class RecipeListContainer extends SquaredPagedContainer {

	private CraftingOverrider craftingOverrider;
	private AbstractStorageManager storageManager;
	private RecipePreviewContainer previewContainer;

	public RecipeListContainer(MLib lib, CraftingOverrider craftingOverrider, AbstractStorageManager storageManager,
			RecipePreviewContainer previewContainer) {
		super(lib);
		this.craftingOverrider = craftingOverrider;
		this.storageManager = storageManager;
		this.previewContainer = previewContainer;
	}

	@Override
	public List<ItemStack> getOrderableItems(Player player) {
		// resultCount counts permitted recipes per result. resultMapper counts how many of those
		// have been labeled so far.
		Map<String, Integer> resultCount = new HashMap<>();
		Map<String, Integer> resultMapper = new HashMap<>();

		for (CraftingOverrider.BackpackRecipe recipe : craftingOverrider.getRegisteredRecipes().values()) {
			if (!recipe.checkPermission(player))
				continue;
			resultCount.merge(recipe.getResult(), 1, Integer::sum);
		}

		// Results made by only one recipe are dropped, so only results shared by several recipes
		// get a counter.
		resultCount.values().removeIf(amount -> amount == 1);

		return craftingOverrider.getRegisteredRecipes().values().stream()
				.filter((recipe) -> recipe.checkPermission(player))
				.sorted(Comparator.comparing(CraftingOverrider.BackpackRecipe::getResult)).map((recipe) -> {
					ItemStack result = lib.getNmsAPI().write().tagString("OpenRecipe", recipe.getName())
							.applyOn(storageManager.buildPreviewItem(player, recipe.getResult()));

					// Example: two permitted recipes yield "large", so " (1/2)" is appended to the
					// first display name and " (2/2)" to the second, as the sorted stream is
					// mapped in order.
					if (resultCount.containsKey(recipe.getResult())) {
						int currentCount = resultMapper.getOrDefault(recipe.getResult(), 0);
						int totalCount = resultCount.get(recipe.getResult());
						currentCount++;
						ItemMeta resultMeta = result.getItemMeta();
						resultMeta.setDisplayName(resultMeta.getDisplayName() + " (" + currentCount + "/" + totalCount + ")");
						result.setItemMeta(resultMeta);
						resultMapper.put(recipe.getResult(), resultMapper.getOrDefault(recipe.getResult(), 0) + 1);
					}

					return result;
				}).collect(Collectors.toList());
	}

	@Override
	public String getTitle(Player player) {
		return "Backpack Crafting Recipes";
	}

	@Override
	public void usableClick(InventoryClickEvent clickEvent) {

		// Every click is cancelled so preview items cannot be taken out.
		clickEvent.setCancelled(true);
		ItemStack clicked = clickEvent.getCurrentItem();
		if (clicked == null)
			return;
		String openRecipe = lib.getNmsAPI().read(clicked).getString("OpenRecipe").getValue();
		// Items without the tag, or with a name under two characters, do nothing.
		if (openRecipe == null || openRecipe.length() < 2)
			return;
		previewContainer.getOpenedRecipes().put(clickEvent.getWhoClicked().getUniqueId(), openRecipe);
		lib.getContainerAPI().openFor((Player) clickEvent.getWhoClicked(), RecipePreviewContainer.class);
	}

	@Override
	public int getSize(Player player) {
		return 36;
	}

	@Override
	public int getUpdatingInterval() {
		return 100;
	}

}
