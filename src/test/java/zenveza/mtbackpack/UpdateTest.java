/*
 * Tests the backpack update command, which resizes every stored backpack of one type to a new
 * size. The first test runs two updates together on the server thread to check that both are
 * announced as busy and that open backpack views are closed. The second test shrinks a backpack
 * and checks which items move into free slots and how many are counted as lost. The third test
 * checks that each bad argument gets a one-line refusal. The helpers done and open read results
 * back from the console and the open view, after stripping section-sign colour codes.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.craftbukkit.v1_16_R3.HostActions;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class UpdateTest extends ServerTest {

	/** Ticks until the update answers on the server thread; returns the console's last line. */
	private String done() throws InterruptedException {
		// Polls for at most 500 ticks until the update's summary line appears, so a hung update
		// fails the assertion instead of hanging the test.
		for (int i = 0; i < 500 && !server.getConsole().getReceived().toString().contains("were lost"); i++) {
			run("wait 1");
			// The short sleep between ticks gives the update's own work time to post its answer.
			Thread.sleep(5);
		}
		String[] lines = console().replaceAll("\u00a7.", "").split("\n");
		return lines[lines.length - 1];
	}

	/** Opens the backpack in the hotbar slot: title, then the stored items by slot. */
	private String open(String name, int slot) {
		run("hold " + name + " " + slot, "use " + name + " right", "wait 1");
		String text = player(name).getView().getTitle().replaceAll("\u00a7.", "");
		for (ItemStack item : player(name).getView().getTopInventory().getContents())
			if (item != null && !item.getType().name().endsWith("PANE"))
				text += ", " + HostActions.describe(item);
		run("close " + name);
		return text;
	}

	@Test
	void updateResizesStoredBackpacksOfTheTypeWhileLocked() throws Exception {
		start();
		run("join a", "join b", "backpack give small a", "backpack give small a", "backpack give small b",
				"give a STONE 5", "use a right", "click a 38 shift", "close a", "hold a 1", "backpack setsize a 18",
				"hold a 0", "use a right", "use b right");
		console();
		received("b");
		// All three lines run in one server task, so player b's use and the second update both
		// come while the first update is still running.
		server.runOnServer(() -> {
			server.runLine("backpack update small true 5");
			server.runLine("use b right");
			server.runLine("backpack update small false 27");
		});
		// The update has closed the views that a and b opened at the end of the setup.
		assertFalse(player("a").hasOpenView() || player("b").hasOpenView());
		assertTrue(received("b").contains("Storages are being updated"));
		// A second update waits for the first to finish.
		assertTrue(server.getConsole().getReceived().toString().contains("Storages are being updated"));
		// The one resized by setsize is left out: only those still at the configured 9.
		assertEquals("[Backpack] Updated 2 storages; 0 items were lost.", done());
		assertEquals("Small Backpack (5 slots), STONE x5", open("a", 0));
		assertEquals("Small Backpack (5 slots)", open("b", 0));

		run("backpack update small false 27");
		assertEquals("[Backpack] Updated 3 storages; 0 items were lost.", done());
		assertEquals("Small Backpack (27 slots)", open("a", 1));
		assertEquals("Small Backpack (27 slots), STONE x5", open("a", 0));
	}

	@Test
	void shrinkMovesItemsOfRemovedSlotsIntoFreeOnesAndCountsTheRestLost() throws Exception {
		start();
		// Hotbar slots 1 to 5 (raw 37 to 41) receive the five stacks, and shift-clicking each one
		// fills backpack slots 0 to 4 in order; slot 0 of the hotbar holds the backpack.
		run("join a", "backpack give small a", "give a STONE 64", "give a DIRT 64", "give a SAND 64",
				"give a COBBLESTONE 64", "give a DIAMOND 10", "use a right");
		for (int raw = 37; raw <= 41; raw++)
			run("click a " + raw + " shift");
		// Slots 0 STONE, 2 SAND, 3 COBBLESTONE, 4 DIAMOND, 8 DIRT; slot 1 free.
		run("click a 1", "click a 8", "close a");
		console();
		run("backpack update small false 3");
		// COBBLESTONE moves to slot 1; the 10 DIAMOND and 64 DIRT no longer fit.
		assertEquals("[Backpack] Updated 1 storages; 74 items were lost.", done());
		assertEquals("Small Backpack (3 slots), STONE x64, COBBLESTONE x64, SAND x64", open("a", 0));
	}

	@Test
	void refusals() {
		start();
		// Pairs of argument suffix and expected message fragment; size 0, a non-number and 55 are
		// all refused.
		String[] cases = { "", "Usage: /backpack update <type>", " small true 0", "size is not valid",
				" small true x", "size is not valid", " small true 55", "size is not valid", " nope true 5",
				"type does not exist", " small maybe 5", "must be true or false" };
		console();
		for (int i = 0; i < cases.length; i += 2) {
			run("backpack update" + cases[i]);
			String text = console().replaceAll("\u00a7.", "");
			// The newline check requires each refusal to be exactly one line of console output.
			assertTrue(text.contains(cases[i + 1]) && !text.contains("\n"), cases[i] + ": " + text);
		}
	}
}
