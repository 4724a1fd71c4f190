/*
 * Starts a test server with AutoSell beside MTBackpack, drives it through console and player
 * commands, and checks the messages that players and the console received. The pack helper gives
 * Steve a filled backpack and turns /bptoggle on, and most tests build on that state. Sale totals
 * are checked against the number of items sold.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import me.clip.autosell.vkbackpack.BackpackHook;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

/**
 * Selling backpack and sack contents through AutoSell, and its /bptoggle.
 */
class AutoSellTest extends ServerTest {

	/** Steve carries a small backpack (slot 0) holding the given items, and has turned /bptoggle on. */
	private void pack(String... items) {
		start("AutoSell");
		run("join Steve", "backpack give small Steve");
		for (String item : items)
			run("give Steve " + item);
		// The backpack is opened by a right-click; the shift-clicks below then move each given
		// item, in order, from raw slot 37 upward into it.
		run("use Steve right", "wait 2");
		for (int i = 0; i < items.length; i++)
			run("click Steve " + (37 + i) + " shift");
		run("close Steve", "as Steve bptoggle");
	}

	private void assertEnds(String name, String end) {
		String got = received(name);
		// The failure message is the whole received text, so a mismatch shows what actually
		// arrived.
		assertTrue(got.endsWith(end), got);
	}

	@Test
	void hooksIntoAutoSell() throws Exception {
		start("AutoSell");
		Plugin autoSell = Bukkit.getPluginManager().getPlugin("AutoSell");
		Field field = autoSell.getClass().getDeclaredField("backpacks");
		field.setAccessible(true);
		// The private backpacks field is read by reflection to prove that AutoSell holds
		// MTBackpack's hook.
		assertTrue(field.get(autoSell) instanceof BackpackHook);
		run("join Steve", "as Steve sellall");
		String out = String.join("\n", server.getOutput());
		assertTrue(out.contains("[AutoSell] MTBackpack was found! Integration with backpacks enabled!")
				&& !out.contains("BackpackHook"), out);
	}

	@Test
	void bptoggleTurnsOnAndOffAndOnJoin() {
		pack();
		run("as Steve bptoggle");
		// (?s) lets .* cross the newline, so the toggle inside pack must report on and this second
		// one must report off.
		assertTrue(received("Steve").matches("(?s).*now on\\.\n.*now off\\."));
		server.runOnServer(() -> lib().getConfigurationAPI().getConfig().set("autosell-integration.toggle-on-join", true));
		run("join Alex", "backpack give small Alex", "as Alex bptoggle");
		// With toggle-on-join set, Alex starts with selling on, so his first toggle answers off.
		assertEnds("Alex", "now off.");
	}

	@Test
	void bptoggleRefusals() {
		start("AutoSell");
		run("bptoggle", "join Steve", "as Steve bptoggle", "backpack give small Steve",
				"perm Steve autosell.bptoggle false", "as Steve bptoggle");
		assertTrue(console().contains("Only a player can do this."));
		String got = received("Steve");
		assertTrue(got.contains("You have no backpack.") && got.endsWith("You do not have permission to do this."), got);
	}

	@Test
	void sellAllPaysBackpackAndSackLeavingUnpriced() {
		pack("COBBLESTONE 64", "STICK 3");
		run("backpack give sack Steve", "give Steve COBBLESTONE 20", "click Steve 38", "click Steve 37",
				"give Steve COBBLESTONE 5", "as Steve sellall", "as Steve sellall", "balance Steve");
		// 64 cobblestone in the backpack, 20 moved into the sack and 5 loose in the inventory make
		// 89 items at $1.00 each; the sticks have no price, so the second sellall finds nothing.
		assertEnds("Steve", "Sold 89 items for $89.00\n§cYou have nothing to sell.");
		assertTrue(console().endsWith("Steve has $89.00"));
		run("use Steve right", "wait 2");
		// Reopening the backpack shows the unsold sticks still in its slot 1.
		assertEquals(Material.STICK, player("Steve").getView().getTopInventory().getItem(1).getType());
	}

	@Test
	void signSaleMultipliesBackpackShare() {
		pack("COBBLESTONE 64");
		run("perm Steve autosell.multiplier.vip true", "as Steve signsell");
		// The vip multiplier turns 64 items at $1.00 into $96.00, which is 1.5 times.
		assertEnds("Steve", "Sold 64 items for $96.00");
	}

	@Test
	void emptySackBesideFilledBackpack() {
		pack("COBBLESTONE 64");
		run("backpack give sack Steve", "as Steve sellall");
		assertEnds("Steve", "Sold 64 items for $64.00");
	}

	@Test
	void onSetSurvivesRestart() {
		pack();
		restart("AutoSell");
		run("join Steve", "backpack give small Steve", "as Steve bptoggle");
		// The toggle state set before the restart is kept, so the first toggle afterwards answers
		// off.
		assertEnds("Steve", "now off.");
	}
}
