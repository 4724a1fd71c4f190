/*
 * Checks backpacks and sacks both as items and as stored objects. It covers the give and setsize
 * commands and their refusals, contents kept across a restart, the MTBackpackAPI calls that route
 * items into storages, and sack clicks and use. It also checks fit and leftover counts and the
 * order of the black and white lists. A storage item carries a BackpackID tag; id reads it and st
 * looks the object up through MTBackpackAPI, so tests can call its methods directly. Work with
 * game objects goes through on, which runs the code on the server and returns its value.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.HostActions;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import raltetia.MTBackpack.mlib.classes.builders.ItemBuilder;
import zenveza.mtbackpack.api.MTBackpackAPI;
import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.Sack;

class StorageTest extends ServerTest {
	static final String BAD = "That size is not valid.";

	@BeforeEach
	void up() {
		start();
		run("join Alex");
	}

	@SuppressWarnings("unchecked")
	<T> T on(Supplier<T> code) {
		// A one-element array carries the lambda's value out; the cast takes whatever type the
		// caller expects.
		Object[] r = { null };
		server.runOnServer(() -> r[0] = code.get());
		return (T) r[0];
	}

	ItemStack inv(int slot) {
		return player("Alex").getInventory().getItem(slot);
	}

	String d(int slot) {
		return HostActions.describe(inv(slot));
	}

	UUID id(int slot) {
		// Reads the BackpackID string tag from the item and parses it as a UUID.
		return UUID.fromString(on(() -> lib().getNmsAPI().read(inv(slot)).getString("BackpackID").getValue()));
	}

	<T extends AbstractStorage> T st(int slot) {
		UUID id = id(slot);
		return on(() -> (T) MTBackpackAPI.getBackpack(id));
	}

	static ItemStack it(Material m, int n) {
		return new ItemStack(m, n);
	}

	int count(String text, String part) {
		// The -1 limit keeps trailing empty parts, so a match at the very end of the text is still
		// counted.
		return text.split(part, -1).length - 1;
	}

	@Test
	void giveInBothOrdersAndWithSize() {
		// Gives with type and name in both orders, plus a sack sized 3.
		run("backpack give small Alex", "backpack give Alex large", "backpack give sack Alex 3");
		String c = console();
		assertTrue(c.contains("Gave a small backpack to Alex.") && c.contains("Gave a large backpack to Alex."), c);
		assertTrue(c.contains("Gave a sack of type sack to Alex."), c);
		// By default a small backpack has 9 slots and its lore shows an empty bar at 0.00%.
		assertTrue(d(0).startsWith("CHEST x1 name=\"§6Small Backpack\" lore=[§7Slots: §f9, §a§7|||||||||| §70.00%]"), d(0));
		assertTrue(d(0).contains("BackpackType:\"small\""), d(0));
		assertTrue(d(1).contains("Slots: §f27") && d(1).contains("BackpackType:\"large\""), d(1));
		assertTrue(d(2).startsWith("LEATHER x1 name=\"§eSack\" lore=[§7Empty, §7Holds 3 stacks of one item]"), d(2));
		assertEquals(3, st(2).getSize());
		// Each storage gets its own id.
		assertNotEquals(id(0), id(1));
	}

	@Test
	void giveRefusals() {
		// Sizes -1, x and 55 are refused for a backpack, while the sack with 55 is given and lands
		// in slot 0.
		run("backpack give nosuch Alex", "backpack give small Bob", "backpack give small Alex -1",
				"backpack give small Alex x", "backpack give small Alex 55", "backpack give sack Alex 55");
		String c = console();
		assertTrue(c.contains("That type does not exist.") && c.contains("The player Bob is not online."), c);
		assertEquals(3, count(c, BAD), c);
		assertTrue(d(0).startsWith("LEATHER") && inv(1) == null, d(0));
	}

	@Test
	void setsize() {
		run("backpack give small Alex", "backpack setsize Alex 18");
		assertTrue(console().contains("The size was changed."));
		// The new size shows both in the lore and in the stored data.
		assertTrue(d(0).contains("Slots: §f18") && d(0).contains("slotAmount\\\":18"), d(0));
		// 5, x and 55 give the size message, Bob is offline and hotbar 4 is empty, so the size
		// stays 18.
		run("backpack setsize Alex 5", "backpack setsize Alex x", "backpack setsize Alex 55", "backpack setsize Bob 20",
				"hold Alex 4", "backpack setsize Alex 20");
		String c = console();
		assertEquals(3, count(c, BAD), c);
		assertTrue(c.contains("The player Bob is not online.") && c.contains("That player holds no backpack or sack."), c);
		assertEquals(18, st(0).getSize());
	}

	@Test
	void sackRedrawnAfterSetsize() {
		// After the wait the sack's lore is redrawn with the new size.
		run("backpack give sack Alex", "backpack setsize Alex 18", "wait 45");
		assertTrue(d(0).contains("Holds 18 stacks of one item"), d(0));
	}

	@Test
	void contentsSurviveRestart() {
		// The 20 cobblestone are clicked into the sack.
		run("backpack give small Alex", "backpack give sack Alex", "give Alex COBBLESTONE 20", "click Alex 38",
				"click Alex 37");
		ItemStack gem = new ItemBuilder(Material.DIAMOND).name("Gem").lore(Arrays.asList("shiny")).tagString("Mark", "x")
				.build(lib());
		gem.setAmount(5);
		// An empty leftover map means all 5 gems fit, and they go into the backpack.
		assertTrue(on(() -> MTBackpackAPI.addItemsWithoutInventory(player("Alex"), gem)).isEmpty());
		// The restart reuses the same directory, so the saved storages are loaded again.
		restart();
		run("join Alex", "use Alex right", "wait 1");
		assertEquals("DIAMOND x5 name=\"Gem\" lore=[shiny] tags={Mark:\"x\"}",
				HostActions.describe(player("Alex").getView().getItem(0)));
		run("close Alex", "hold Alex 1", "use Alex right");
		assertTrue(received("Alex").contains("This sack holds §f20 Cobblestone"));
	}

	@Test
	void funnelApiRoutesAndRerenders() {
		Player p = player("Alex");
		assertFalse(on(() -> MTBackpackAPI.hasBackpack(p)));
		run("join Bob");
		Player gone = player("Bob");
		run("quit Bob");
		// A player who has quit is counted as having no backpacks.
		assertEquals(0, (int) on(() -> MTBackpackAPI.numberOfBackPacksFor(gone)));
		run("backpack give small Alex 1");
		assertEquals(Collections.singleton(id(0)), on(() -> MTBackpackAPI.getBackpackIDs(p)));
		assertEquals(1, (int) on(() -> MTBackpackAPI.numberOfBackPacksFor(p)));
		// 100 stone cannot fit the 64 of a 1-slot backpack, and all 100 are reported back as left
		// over.
		assertEquals(100, (int) on(() -> MTBackpackAPI.addItemsWithoutInventory(p, it(Material.STONE, 100)).get(it(Material.STONE, 100))));
		assertTrue(on(() -> MTBackpackAPI.addItemsWithoutInventory(p, it(Material.STONE, 40))).isEmpty());
		run("wait 40");
		// 40 of 64 is 62.50%, as the redrawn lore shows.
		assertTrue(d(0).contains("62.50%]") && d(0).contains("\\\"itemName\\\":\\\"STONE\\\",\\\"amount\\\":40"), d(0));
		// 40 + 30 = 70 is over 64, so the backpack alone cannot take it, though with the inventory
		// it fits.
		assertFalse(on(() -> MTBackpackAPI.willFitWithoutInventory(p, it(Material.STONE, 30))));
		assertTrue(on(() -> MTBackpackAPI.willFit(p, it(Material.STONE, 30))));
		// addItems fills the backpack to 64 with 24 and puts the other 6 in inventory slot 1.
		assertTrue(on(() -> MTBackpackAPI.addItems(p, it(Material.STONE, 30))).isEmpty());
		assertEquals("STONE x6", d(1));
		assertEquals(64, st(0).getItemCount());
		run("wait 40");
		assertTrue(d(0).contains("100.00%]"), d(0));
	}

	@Test
	void sackClicksAndRefusals() {
		// A sack of size 1 takes the 40 cobblestone, leaving the cursor empty.
		run("backpack give sack Alex 1", "give Alex COBBLESTONE 40", "give Alex DIRT", "click Alex 37", "click Alex 36");
		Sack s = st(0);
		assertEquals(40, s.getAmount());
		assertNull(player("Alex").getCursor());
		// 40 + 30 = 70 is over the one stack of 64, so the sack refuses.
		run("give Alex COBBLESTONE 30", "click Alex 37", "click Alex 36");
		assertTrue(received("Alex").contains("That item does not fit in this sack."));
		run("click Alex 38");
		assertTrue(received("Alex").contains("That item does not fit in this sack."));
		// In creative the sack refuses to be filled, and its amount stays 40.
		run("click Alex 38 creative");
		assertTrue(received("Alex").contains("Sacks cannot be filled in creative mode."));
		assertEquals(40, s.getAmount());
	}

	@Test
	void sackUseAndRefill() {
		// 64 then 10 cobblestone go into a 3-stack sack, 74 in all.
		run("backpack give sack Alex 3", "give Alex COBBLESTONE 64", "give Alex COBBLESTONE 10", "click Alex 37",
				"click Alex 36", "click Alex 38", "click Alex 36", "use Alex right");
		assertTrue(received("Alex").contains("This sack holds §f74 Cobblestone"));
		// With the sack in the off hand, placing the only cobblestone refills the hand from the
		// sack to 64, leaving 10 in the sack.
		run("swap Alex", "give Alex COBBLESTONE", "place Alex");
		assertEquals("COBBLESTONE x64", d(0));
		// Left use empties the last 10 into slot 1; a further left use reports the sack empty.
		run("swap Alex", "use Alex left");
		assertEquals("COBBLESTONE x10", d(1));
		run("use Alex left");
		assertTrue(received("Alex").contains("This sack is empty."));
	}

	@Test
	void storageCannotBePlaced() {
		run("backpack give small Alex", "place Alex");
		// The placement is cancelled and the backpack stays in the hand.
		assertTrue(server.getOutput().contains("Alex placed CHEST: cancelled"));
		assertTrue(d(0).startsWith("CHEST x1"));
	}

	@Test
	void fitAndLeftovers() {
		// Two slots in the backpack and two stacks in the sack give each room for 128 cobblestone.
		run("backpack give small Alex 2", "backpack give sack Alex 2");
		Backpack b = st(0);
		Sack s = st(1);
		assertNull(on(() -> b.addItem(it(Material.COBBLESTONE, 60))));
		// 60 + 66 = 126 fits within 128, while 60 + 69 = 129 does not.
		assertTrue(on(() -> b.canFit(it(Material.COBBLESTONE, 66))));
		assertFalse(on(() -> b.canFit(it(Material.COBBLESTONE, 69))));
		// Adding 70 fills the 68 that are free and returns 2; the full backpack then returns all 5
		// dirt.
		assertEquals(2, (int) on(() -> b.addItem(it(Material.COBBLESTONE, 70)).getAmount()));
		assertEquals(5, (int) on(() -> b.addItem(it(Material.DIRT, 5)).getAmount()));
		assertNull(on(() -> s.addItem(it(Material.COBBLESTONE, 100))));
		// With 100 in the sack, 28 more reach 128 and 29 would exceed it; dirt is refused because
		// the sack already holds cobblestone.
		assertTrue(on(() -> s.canFit(it(Material.COBBLESTONE, 28))));
		assertFalse(on(() -> s.canFit(it(Material.COBBLESTONE, 29)) || s.canFit(it(Material.DIRT, 1))));
		// 40 more fill the 28 free and return 12; the dirt comes back whole.
		assertEquals(12, (int) on(() -> s.addItem(it(Material.COBBLESTONE, 40)).getAmount()));
		assertEquals(1, (int) on(() -> s.addItem(it(Material.DIRT, 1)).getAmount()));
		assertEquals(128, s.getAmount());
		assertEquals(Material.COBBLESTONE, s.getItem().getType());
	}

	@Test
	void listOrder() {
		run("backpack give small Alex");
		Backpack b = st(0);
		// The lists are switched on in turn, each listing STONE: a blacklist refuses stone and the
		// whitelist enabled after it admits it again, first globally and then for the small type.
		String[] steps = { "blacklist", "whitelist", "backpacks.small.blacklist", "backpacks.small.whitelist" };
		String expected = "", got = "";
		for (int i = 0; i < steps.length; i++) {
			String path = steps[i];
			on(() -> {
				lib().getConfigurationAPI().getConfig().set(path + ".enabled", true);
				lib().getConfigurationAPI().getConfig().set(path + ".items", Arrays.asList("STONE"));
				return null;
			});
			got += on(() -> b.admitsType(Material.STONE)) + ",";
			expected += (i % 2 == 1) + ",";
		}
		assertEquals(expected, got);
		// Dirt is on none of the enabled whitelists, so it is refused.
		assertFalse(on(() -> b.admitsType(Material.DIRT)));
	}

	@Test
	void storageItemNeverGoesIntoAStorage() {
		run("backpack give small Alex", "backpack give sack Alex", "backpack give large Alex");
		Backpack b = st(0);
		Sack s = st(1);
		ItemStack other = inv(2);
		// Another storage's item is returned unchanged, as the same object, by both the backpack
		// and the sack.
		assertSame(other, on(() -> b.addItem(other)));
		assertSame(other, on(() -> s.addItem(other)));
		assertEquals(0, b.getItemCount() + s.getAmount());
		// Through the API the whole single storage item is reported as left over.
		assertEquals(1, (int) on(() -> MTBackpackAPI.addItemsWithoutInventory(player("Alex"), other)).get(other));
	}
}
