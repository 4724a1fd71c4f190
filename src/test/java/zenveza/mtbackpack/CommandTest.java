/*
 * Starts the server with MTBackpack alone and checks the start-up files, saving on stop and the
 * /backpack subcommands, by editing files under the plugins folder and matching console or player
 * output. The file helpers resolve paths below dir/plugins, and edit rewrites a file in place so
 * that a later reload reads the change.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.HostActions;
import org.junit.jupiter.api.Test;

/** Start-up and /backpack. */
class CommandTest extends ServerTest {

	private File file(String path) {
		return new File(dir, "plugins/" + path);
	}

	private static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream;
		// an empty stream makes next() throw.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	private void edit(String path, String from, String to) throws IOException {
		String text = read(path);
		// Asserting the old text first makes a changed default fail here instead of leaving the
		// file unchanged.
		assertTrue(text.contains(from), from);
		Files.write(file(path).toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** Each part is found in the text after the one before. */
	private static void inOrder(String text, String... parts) {
		int at = 0;
		for (String part : parts) {
			// The search resumes at the index where the previous part began.
			at = text.indexOf(part, at);
			assertTrue(at >= 0, part + " in\n" + text);
		}
	}

	private String slots(int slot) {
		return player("Steve").getInventory().getItem(slot).getItemMeta().getLore().get(0);
	}

	@Test
	void enablesAndSavesOnStop() throws IOException {
		start();
		assertTrue(Bukkit.getPluginManager().getPlugin("MTBackpack").isEnabled());
		// The config.yml written into the data folder must equal the bundled resource exactly.
		assertEquals(read(getClass().getResourceAsStream("/config.yml")), read("MTBackpack/config.yml"));
		assertTrue(read("MLib/messages.yml").contains("help-message"));
		run("join Steve", "backpack give sack Steve");
		String item = HostActions.describe(player("Steve").getInventory().getItem(0));
		server.stop();
		File[] saved = file("MTBackpack/backpacks").listFiles();
		assertEquals(1, saved.length);
		// The saved file is named by the backpack's identifier plus .yml, and that identifier
		// appears in the item's description.
		assertTrue(item.contains(saved[0].getName().replace(".yml", "")));
		assertTrue(read("MTBackpack/backpacks/" + saved[0].getName()).contains("zenveza.mtbackpack.classes.Sack"));
		// Any ERROR line during start, give or stop fails the test.
		assertFalse(server.getOutput().toString().contains("ERROR"));
	}

	@Test
	void helpBareAndNamed() {
		start();
		run("backpack", "backpack help");
		inOrder(console(), "/backpack help", "/backpack reload", "/backpack help", "/backpack reload");
	}

	@Test
	void types() {
		start();
		run("backpack types");
		assertTrue(console().endsWith("§fsmall, large, sack §7(backpacks: §fsmall, large§7, sacks: §fsack§7)"));
	}

	@Test
	void reloadReadsConfigRecipesAndMessages() throws IOException {
		start();
		// Adds a 54-slot type named huge at the head of the backpacks section, so types lists it
		// first after the reload.
		edit("MTBackpack/config.yml", "backpacks:\n", "backpacks:\n  huge:\n    size: 54\n");
		edit("MTBackpack/config.yml", "C: CHEST", "C: GOLD_INGOT");
		edit("MLib/messages.yml", "The configuration was reloaded", "Reread");
		run("backpack reload", "backpack types", "join Steve", "op Steve", "as Steve backpack recipe small",
				"wait 1");
		inOrder(console(), "§aReread.", "(backpacks: §fhuge, small, large§7");
		// After the edit, slot 20 of the recipe view opened for small shows a gold ingot.
		assertEquals(Material.GOLD_INGOT, player("Steve").getView().getItem(20).getType());
	}

	@Test
	void refusals() {
		start();
		run("backpack nonsense", "backpack give", "backpack recipes", "join Steve", "as Steve backpack types",
				"perm Steve zenveza.mtbackpack.types", "as Steve backpack types");
		String out = console();
		// Unknown or incomplete subcommands answer with the help text.
		inOrder(out, "/backpack help", "/backpack reload", "/backpack help", "/backpack reload");
		assertTrue(out.endsWith("§cOnly a player can do this."));
		String[] got = received("Steve").split("\n");
		// Steve sees only the refusal and then, once he has the permission, the types line.
		assertEquals(2, got.length);
		assertTrue(got[0].endsWith("§cYou do not have permission to do this."));
		assertTrue(got[1].contains("Types: §fsmall"));
	}

	@Test
	void dispatchSelfGiveAndAnyCase() {
		start();
		run("join Steve", "op Steve", "as Steve backpack give large", "backpack TyPeS");
		// give without a player name goes to the sender, and the first lore line of the large type
		// reports 27 slots; the mixed-case TyPeS still dispatches.
		assertEquals("§7Slots: §f27", slots(0));
		assertTrue(console().contains("Types: §fsmall"));
	}
}
