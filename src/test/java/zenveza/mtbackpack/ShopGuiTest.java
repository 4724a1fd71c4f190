/*
 * Checks how selling through ShopGUI+ counts items kept in backpacks and sacks: sell all, sell
 * hand and sell handall, sales lowered by a listener, item-matching flags and refusals. begin
 * restarts the server with an edited ShopGUI+ config and rebuilds the same inventory, so a test
 * may call it again to try another setting. Cobblestone sells at 1.0 each, so each item count
 * equals its dollar amount.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import net.brcdev.shopgui.event.ShopGUIPlusPostEnableEvent;
import net.brcdev.shopgui.event.ShopPreTransactionEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

/**
 * Selling through ShopGUI+: Steve carries a backpack with 40 cobblestone, a sack with 64, holds 20 more
 * (hotbar 2) and has 2 unpriced poppies (hotbar 3).
 */
class ShopGuiTest extends ServerTest {

	/** Starts with ShopGUI+'s config changed by "old=new" pairs and fills Steve's inventory. */
	private void begin(String... edits) throws Exception {
		// A repeat call stops the running server and moves into a new subdirectory, so the next
		// server starts from fresh files.
		if (server != null) {
			server.stop();
			dir = new File(dir, "next");
		}
		// With \A as the delimiter, next() returns the whole resource as one string.
		String config = new Scanner(getClass().getResourceAsStream("/net/brcdev/shopgui/config.yml"), "UTF-8")
				.useDelimiter("\\A").next();
		for (String edit : edits)
			config = config.replace(edit.split("=")[0], edit.split("=")[1]);
		File file = new File(dir, "plugins/ShopGUIPlus/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		start("ShopGUIPlus");
		// Puts 40 cobblestone in the backpack and 64 in the sack, then leaves 20 in hotbar 2 and 2
		// poppies in hotbar 3: 124 sellable in all.
		run("join Steve", "backpack give small Steve", "backpack give sack Steve", "give Steve COBBLESTONE 40",
				"use Steve right", "click Steve 38", "click Steve 0", "close Steve", "give Steve COBBLESTONE 64",
				"click Steve 38", "click Steve 37", "give Steve COBBLESTONE 20", "give Steve POPPY 2", "hold Steve 2");
		received("Steve");
	}

	private String as(String command) {
		run("as Steve " + command);
		return received("Steve");
	}

	private int held(int slot) {
		return amount(player("Steve").getInventory().getItem(slot));
	}

	private static int amount(ItemStack item) {
		// A null or air slot counts as 0.
		return item == null || item.getType() == Material.AIR ? 0 : item.getAmount();
	}

	@Test
	void injectsOnceAndRestoresOnDisable() throws Exception {
		begin();
		server.runOnServer(() -> {
			PluginManager manager = Bukkit.getPluginManager();
			// Firing the post-enable event again must not inject a second time, and disabling
			// MTBackpack must remove the patch.
			manager.callEvent(new ShopGUIPlusPostEnableEvent());
			manager.disablePlugin(manager.getPlugin("MTBackpack"));
		});
		assertTrue(console().contains("Unhooked injection patch from ShopGUIPlus!"));
		// ShopGUI+'s own /sell all sells the inventory only.
		assertTrue(as("sell all").contains("Sold 20 items for $20.00."));
	}

	@Test
	void sellAllPaysForInventoryAndStorages() throws Exception {
		begin();
		// After the wait, sell all pays for 40 + 64 + 20 = 124 and leaves the unpriced poppies.
		run("wait 41");
		assertTrue(as("sell all").contains("Sold 124 items for $124.00."));
		assertTrue(as("sgpbal").contains("Steve has $124.00"));
		assertEquals(2, held(3));
		run("wait 41");
		// After the second wait, the backpack's lore line shows 0.00%, redrawn as empty.
		assertTrue(player("Steve").getInventory().getItem(0).getItemMeta().getLore().get(1).endsWith(" §70.00%"));
		assertTrue(as("sell all").contains("You have no items to sell."));
		// An unknown shop id is refused.
		assertTrue(as("sell all nowhere").contains("There is no shop with that id."));
	}

	@Test
	void sellAllSellsEachItemOnce() throws Exception {
		begin();
		// The held cobblestone goes into the backpack's slot 5, beside the 40 in slot 0.
		run("hold Steve 0", "use Steve right", "click Steve 38", "click Steve 5", "close Steve");
		// Drains the console so the count below sees only this sale's output.
		console();
		// The backpack's cobblestone now sits in two slots, 40 and 20, yet the total is still 124,
		// each counted once.
		assertTrue(as("sell all").contains("Sold 124 items for $124.00."));
		// One sale, so its after-sale command runs once, not again for a sale of nothing.
		assertEquals(1, console().split("Steve has", -1).length - 1);
	}

	/** Lowers every sale to 114 items at the most. */
	public static class LowersSales implements Listener {
		@EventHandler
		public void lower(ShopPreTransactionEvent event) {
			// Caps a sale at 114 and leaves any smaller sale unchanged.
			event.setAmount(Math.min(event.getAmount(), 114));
		}
	}

	@Test
	void saleLoweredByAListenerLeavesTheRestForTheNextSale() throws Exception {
		begin();
		// A second backpack (hotbar 4), after the sack, takes the held cobblestone.
		run("backpack give small Steve", "hold Steve 4", "use Steve right", "wait 1", "click Steve 38", "click Steve 0",
				"close Steve");
		// Registered under MTBackpack, so it sees the sale events that the sell command fires.
		server.runOnServer(() -> Bukkit.getPluginManager().registerEvents(new LowersSales(),
				Bukkit.getPluginManager().getPlugin("MTBackpack")));
		// 114 of 124 are sold first (at the price the listener left); the 10 left in the second
		// backpack are sold next.
		assertTrue(as("sell all").contains("Sold 124 items"));
	}

	@Test
	void shopItemFlagsDecideRenamedItemsAndCommandsRunAfterSale() throws Exception {
		for (boolean compareMeta : new boolean[] { false, true }) {
			// Adds compareModel false, compareMeta as looped and a commandsOnSell that runs sgpbal
			// with %AMOUNT% after the price line.
			begin("sellPrice: 1.0\n=sellPrice: 1.0\n        compareModel: false\n        compareMeta: " + compareMeta
					+ "\n        commandsOnSell: ['sgpbal %AMOUNT%']\n");
			server.runOnServer(() -> {
				// Three renamed cobblestone in slot 5, later moved into the backpack.
				ItemStack named = new ItemStack(Material.COBBLESTONE, 3);
				ItemMeta meta = named.getItemMeta();
				meta.setDisplayName("Named");
				named.setItemMeta(meta);
				player("Steve").getInventory().setItem(5, named);
			});
			// The renamed stack goes into the backpack's second slot.
			run("hold Steve 0", "use Steve right", "click Steve 41", "click Steve 1", "close Steve", "hold Steve 2");
			// With compareMeta the renamed 3 do not match the shop item and stay, so 124 are sold;
			// without it they match, so 127 are.
			int sold = compareMeta ? 124 : 127;
			assertTrue(as("sell all").contains("Sold " + sold + " items for $" + sold + ".00."));
			String console = console();
			assertTrue(console.contains("Steve has $" + sold + ".00"));
			// %AMOUNT% is replaced by the count, so the command asks about a name such as 124,
			// which has $0.00.
			assertTrue(console.contains(sold + " has $0.00"));
			run("hold Steve 0", "use Steve right", "wait 2");
			// Reopening the backpack shows the named stones left in its slot 1 only when
			// compareMeta kept them from the sale.
			assertEquals(compareMeta ? 3 : 0, amount(player("Steve").getOpenInventory().getTopInventory().getItem(1)));
		}
	}

	@Test
	void sellHandSellsFromHandOrAsHandall() throws Exception {
		begin();
		// Selling 5 of the held 20 leaves 15.
		assertTrue(as("sell hand 5").contains("Sold 5 x Cobblestone for $5.00."));
		assertEquals(15, held(2));
		// With sellHandSellsAllItems on, sell hand acts like handall and also takes the stored
		// cobblestone: 124.
		begin("sellHandSellsAllItems: false=sellHandSellsAllItems: true");
		assertTrue(as("sell hand").contains("Sold 124 x Cobblestone for $124.00."));
	}

	@Test
	void sellHandAllSellsFromHandAndStorages() throws Exception {
		begin();
		// Handall sells the held 20 and all the stored cobblestone, leaves the poppies and leaves
		// nothing for sell all.
		assertTrue(as("sell handall").contains("Sold 124 x Cobblestone for $124.00."));
		assertEquals(0, held(2));
		assertEquals(2, held(3));
		assertTrue(as("sell all").contains("You have no items to sell."));
	}

	@Test
	void refusalsAnswer() throws Exception {
		begin();
		// 0, 21 and a non-number all fall outside 1 to 20, 20 being the held amount.
		for (String quantity : new String[] { "0", "21", "x" })
			assertTrue(as("sell hand " + quantity).contains("enter a number from 1 to 20."));
		// No refused attempt sold anything.
		assertEquals(20, held(2));
		run("hold Steve 3");
		// The poppies have no price.
		assertTrue(as("sell hand").contains("This item cannot be sold."));
		assertTrue(as("sell handall").contains("This item cannot be sold."));
		run("hold Steve 4");
		// Hotbar 4 is empty.
		assertTrue(as("sell hand").contains("You have no item in your hand."));
		// The player's world is on the disabled list, so sell all is refused.
		begin("disableShopsInWorlds: []=disableShopsInWorlds: [world]");
		assertTrue(as("sell all").contains("Shops are disabled in world world."));
		// Survival is on the disabled list, so handall is refused and the held 20 stay.
		begin("disableShopsInGamemodes: []=disableShopsInGamemodes: [survival]");
		assertTrue(as("sell handall").contains("Shops are disabled in game mode survival."));
		assertEquals(20, held(2));
	}
}
