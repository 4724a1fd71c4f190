/*
 * Acts out player p on the backpack screen, the recipe list and preview screens and the workbench,
 * using host lines such as click, drag, use and wait. Each test then checks the titles, view
 * slots, cursor and messages. Config changes are written to config.yml and applied with backpack
 * reload before the step they should affect. Slot numbers are raw view slots: the open screen's
 * slots come first, then the player's inventory, whose hotbar starts at 36 under a 9-slot screen
 * and at 37 under the workbench.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Instant;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.HostActions;
import org.junit.jupiter.api.Test;

/**
 * The backpack screen, the recipe screens and crafting, acted out by player p.
 */
public class ScreenTest extends ServerTest {

	/** Edits config.yml on disk (path, value, ...) and runs backpack reload. */
	private void cfg(Object... pairs) throws Exception {
		// Pairs come as path then value, so the arguments must be even in number.
		File file = new File(dir, "plugins/MTBackpack/config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		for (int i = 0; i < pairs.length; i += 2)
			config.set((String) pairs[i], pairs[i + 1]);
		// Saving and then reloading makes the running plugin pick up the change before the next
		// step.
		config.save(file);
		run("backpack reload");
	}

	/** p joins, gets a storage ("type p [size]") in hotbar slot 0, then the items given. */
	private void join(String storage, String... items) {
		start();
		run("join p", "backpack give " + storage);
		for (String item : items)
			run("give p " + item);
		// Reading received clears the join and give messages, so later checks see only what the
		// test's own steps sent.
		received("p");
	}

	private String at(int raw) {
		// Raw index into whatever view p has open, so the same number means different slots on
		// different screens.
		return HostActions.describe(player("p").getView().getItem(raw));
	}

	private String cursor() {
		return HostActions.describe(player("p").getCursor());
	}

	private String title() {
		return player("p").getView().getTitle();
	}

	private static void has(String text, String part) {
		assertTrue(text.contains(part), text);
	}

	private void open() {
		// Right use on the held storage, then a wait before the screen is inspected.
		run("use p right", "wait 2");
	}

	@Test
	void backpackOpensTakesItemsAndKeepsThem() {
		join("small p 7", "STONE 10", "OAK_LOG 4");
		open();
		assertEquals("§8Small Backpack (7 slots)", title());
		// Raw 7 and 8 lie past the 7 usable slots of a 9-wide screen, so each holds the locked
		// pane tagged NoDrop.
		assertEquals("BLACK_STAINED_GLASS_PANE x1 name=\"§cLocked slot\" tags={NoDrop:1}", at(8));
		has(received("p"), "(sound) BLOCK_CHEST_OPEN");
		// Puts the 10 stone into slot 0, drags the 4 logs over slots 1 and 2 (2 each), then takes
		// the stone back to hotbar 4 (raw 40).
		run("click p 37", "click p 0", "click p 38", "drag p 1 2", "click p 0", "click p 40");
		assertEquals("empty|OAK_LOG x2|OAK_LOG x2", at(0) + "|" + at(1) + "|" + at(2));
		// A second use with the screen open closes it instead of reopening.
		run("use p right");
		assertFalse(title().contains("Backpack"));
		has(received("p"), "(sound) BLOCK_CHEST_CLOSE");
		open();
		// After reopening, the logs are still in the storage and the stone is still in the hotbar.
		assertEquals("OAK_LOG x2|OAK_LOG x2|STONE x10", at(1) + "|" + at(2) + "|" + at(40));
	}

	@Test
	void texturedHeadBackpackCarriesItsTextureAndOpens() throws Exception {
		start();
		// The small backpack becomes a player head, with its texture taken from skull_data.
		cfg("backpacks.small.item.type", "PLAYER_HEAD", "backpacks.small.item.skull_data", "c2tpbg==");
		run("join p", "backpack give small p");
		String head = HostActions.describe(player("p").getInventory().getItem(0));
		// The texture string is carried onto the item exactly as configured.
		assertTrue(head.startsWith("PLAYER_HEAD x1 name=\"§6Small Backpack\"") && head.contains(" texture=c2tpbg== "), head);
		open();
		// Without a size argument the small backpack has 9 slots.
		assertEquals("§8Small Backpack (9 slots)", title());
	}

	@Test
	void permissionInConfigIsEnforced() throws Exception {
		join("small p");
		cfg("backpacks.small.permission", "bp.small");
		open();
		has(received("p"), "You do not have permission to open this storage.");
		// Crafting is the title of the player's own inventory view, meaning no storage screen
		// opened.
		assertEquals("Crafting", title());
		run("perm p bp.small");
		open();
		has(title(), "Small Backpack");
	}

	@Test
	void cooldownRefusesUntilItsSecondsPass() throws Exception {
		join("small p");
		cfg("backpack-cooldown", 1);
		open();
		// Starts the uses just after a second boundary, so whether the cooldown refuses does not
		// depend on where in a second the test happened to be.
		nextSecond();
		run("use p right", "use p right", "wait 2");
		has(received("p"), "Please wait before opening a backpack again.");
		assertEquals("Crafting", title());
		nextSecond();
		open();
		has(title(), "Small Backpack");
	}

	private static void nextSecond() throws InterruptedException {
		// Polls every 5 ms until the epoch second changes.
		long now = Instant.now().getEpochSecond();
		while (Instant.now().getEpochSecond() == now)
			Thread.sleep(5);
	}

	@Test
	void recipeListShowsRecipesToNonOpAndOpensPreview() {
		start();
		// A non-op with only the recipes node runs the command as p.
		run("join p", "perm p zenveza.mtbackpack.recipes", "as p backpack recipes", "wait 2");
		assertEquals("Backpack Crafting Recipes", title());
		has(at(0), "Large Backpack");
		has(at(1), "Sack");
		has(at(2), "Small Backpack");
		// Clicking the small recipe opens its preview, with the result at 24 and the ingredients
		// in the grid slots.
		run("click p 2", "wait 2");
		assertEquals("Recipe preview", title());
		has(at(24), "Small Backpack");
		assertEquals("LEATHER x1|CHEST x1", at(19) + "|" + at(20));
	}

	@Test
	void recipePreviewFollowsIngredientsAndRefuses() throws Exception {
		start();
		run("join p", "op p", "as p backpack recipe large", "wait 2");
		has(at(24), "Large Backpack");
		// In the large recipe the small backpack ingredient carries an OpenRecipe tag naming its
		// own recipe.
		has(at(20), "OpenRecipe:\"small\"");
		// Clicking that ingredient moves to the small recipe's preview.
		run("click p 20", "wait 21");
		has(at(24), "Small Backpack");
		assertEquals("CHEST x1", at(20));
		run("close p", "as p backpack recipe nothing");
		has(received("p"), "That type does not exist.");
		// With crafting disabled, both recipe commands answer with a refusal and no screen opens.
		cfg("enable_crafting", false);
		run("as p backpack recipe small", "as p backpack recipes", "wait 2");
		String got = received("p");
		has(got, "There is no recipe for that.");
		has(got, "There are no recipes available.");
		assertEquals("Crafting", title());
	}

	@Test
	void craftingPoursContentsAndWarnsOnceAboutSpace() throws Exception {
		join("small p", "STONE 2", "OAK_LOG 1");
		// The large backpack gets 1 slot, while the small one will hold two stacks, so only one
		// can come along.
		cfg("backpacks.large.size", 1);
		open();
		// Fills the small backpack with the stone and the log and closes it, then lays leather in
		// the grid corners, diamonds on the edges and the backpack in the centre.
		run("click p 37", "click p 0", "click p 38", "click p 1", "use p right", "give p LEATHER 4", "give p DIAMOND 4",
				"workbench p", "click p 38", "drag p 1 3 7 9", "click p 39", "drag p 2 4 6 8", "click p 37", "click p 5");
		has(at(0), "Large Backpack");
		// Shift-clicking the result does not take it.
		run("click p 0 shift");
		has(at(0), "Large Backpack");
		// The first plain click is refused with a warning and leaves the cursor empty; the next
		// click takes the result.
		run("click p 0");
		assertEquals("empty", cursor());
		has(received("p"), "The contents will not fit in the new storage");
		run("click p 0", "wait 1");
		has(cursor(), "Large Backpack");
		// Taking the result used up the grid, centre included.
		assertEquals("empty|empty", at(0) + "|" + at(5));
		run("click p 37", "close p", "hold p 0");
		open();
		// Only the stone came along; raw 1 is beyond the single slot and shows the locked pane.
		assertEquals("STONE x2", at(0));
		has(at(1), "Locked slot");
	}

	@Test
	void lockedSlotsAndNumberKeysAreRefused() throws Exception {
		join("small p 7", "STONE 5", "DIRT 1");
		// Locked panes now carry model data 7.
		cfg("locked-slot.model_data", 7);
		open();
		// Clicking locked slot 7 empty-handed and then clicking slot 8 with stone on the cursor
		// both change nothing.
		run("click p 7", "click p 37", "click p 8");
		assertEquals(at(7), at(8));
		has(at(8), "tags={CustomModelData:7,NoDrop:1}");
		has(cursor(), "STONE x5");
		// The stone is put into slot 0; the number-key swaps, hotbar 0 onto slot 0 and hotbar 3
		// onto raw 38, are both refused.
		run("click p 0", "click p 0 number 0", "click p 38 number 3");
		assertEquals("STONE x5|DIRT x1", at(0) + "|" + at(38));
		has(at(36), "Small Backpack");
	}

	@Test
	void blacklistedItemIsRefusedFromCursorDragAndShift() throws Exception {
		join("small p", "DIRT 4");
		open();
		run("click p 37");
		// The blacklist is switched on after the dirt is already on the cursor.
		cfg("blacklist.enabled", true, "blacklist.items", Arrays.asList("DIRT"));
		// Putting the dirt in by click, drag and shift-click is refused each time; the click on 37
		// just returns it to the hotbar.
		run("click p 0", "drag p 0 1", "click p 37", "click p 37 shift");
		assertEquals("empty|empty|DIRT x4", at(0) + "|" + at(1) + "|" + at(37));
		// Three refusals, one each for the click, the drag and the shift-click.
		assertEquals(3, received("p").split("not allowed in this storage").length - 1);
	}

	@Test
	void recipeMatchesOnlyItsItemsAndAmounts() throws Exception {
		join("small p", "CHEST 1", "LEATHER 2", "STONE 1");
		// Recipe t: air all round, a small backpack in the centre (B) and leather on the right
		// edge (C), making a sack.
		cfg("crafting_recipes.t.pattern", Arrays.asList("AAA", "ABC", "AAA"), "crafting_recipes.t.result", "sack",
				"crafting_recipes.t.aliases.A", "AIR", "crafting_recipes.t.aliases.B", "small",
				"crafting_recipes.t.aliases.C", "LEATHER");
		// A chest in the centre and one leather on the right edge give no result, because the
		// centre must be a small backpack.
		run("workbench p", "click p 38", "click p 5", "click p 39 right", "click p 6");
		assertEquals("empty", at(0));
		// Swapping the backpack into the centre, and putting the chest back in hotbar 0, makes the
		// sack appear.
		run("click p 37", "click p 5", "click p 37");
		has(at(0), "Sack");
		// Stone in place of the leather gives no result.
		run("click p 40", "click p 6");
		assertEquals("empty", at(0));
		// Two leather on the right edge, one more than the recipe asks for, also give no result.
		run("click p 6", "click p 40", "click p 39", "click p 6");
		assertEquals("empty", at(0));
		// Right-clicking takes one leather back, leaving exactly one, and the sack can be taken.
		run("click p 6 right", "click p 39", "click p 0", "wait 1");
		has(cursor(), "Sack");
		// The whole run must log no error.
		assertFalse(String.join("\n", server.getOutput()).contains("ERROR"));
	}
}
