/*
 * Checks the plugin's placeholders three ways: through the PlaceholderAPI and MVdWPlaceholderAPI
 * plugins' parse commands, and through the library's own applyOn when neither plugin is loaded. It
 * also checks the open conditions in config.yml, which are rewritten on disk and reloaded. A
 * storage opens only when its open placeholders read true and is refused when a prevent
 * placeholder reads true. Every placeholder answer depends on the item Ann holds.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class PlaceholderTest extends ServerTest {
	/**
	 * Each parse returns the seven answers separated by spaces, in the order of this line.
	 */
	static final String TEXT = "%mtbackpack_bpsize% %mtbackpack_bptype% %mtbackpack_holding% "
			+ "%mtbackpack_bpadmitssize_9% %mtbackpack_bpadmitssize_10% %mtbackpack_bpadmitssize% %mtbackpack_nope%";
	/**
	 * The refusal Ann receives when an open condition fails.
	 */
	static final String NO = "You cannot open this storage right now.";

	/** The held item's text as the loaded placeholder plugin parses it, or the library's own parser. */
	String parse(String way, int slot) {
		// The slot is selected first, because every placeholder reads the held item.
		run("hold Ann " + slot);
		if (way.equals("none")) {
			// A one-element array lets the lambda pass its result out, since a captured local must
			// be effectively final.
			String[] r = { null };
			server.runOnServer(() -> r[0] = lib().getPlaceholderAPI().applyOn(TEXT, player("Ann")));
			return r[0];
		}
		// Drains earlier console output so that the value returned holds only this parse command's
		// reply.
		console();
		run((way.equals("PlaceholderAPI") ? "papi" : "mvdwpapi") + " parse Ann " + TEXT);
		return console();
	}

	// Size, type, holding, 45+9 within 54, 45+10 not, no number not, and an unknown placeholder left as it is
	@ParameterizedTest
	@ValueSource(strings = { "PlaceholderAPI", "MVdWPlaceholderAPI", "none" })
	void placeholdersEachWay(String way) {
		// Only the named placeholder plugin is loaded; for none no extra plugin starts, so the
		// library's own parser is used.
		start(way.equals("none") ? new String[0] : new String[] { way });
		run("join Ann", "backpack give large Ann 45", "backpack give sack Ann");
		assertEquals("45 backpack true true false false %mtbackpack_nope%", parse(way, 0));
		assertEquals("9 sack true true true true %mtbackpack_nope%", parse(way, 1));
		// An empty hand gives size 0, type null and false for every test.
		assertEquals("0 null false false false false %mtbackpack_nope%", parse(way, 2));
	}

	void conditions(String open, String prevent) throws Exception {
		Path file = new File(dir, "plugins/MTBackpack/config.yml").toPath();
		// (?m) lets ^ match at each line start, so each top-level key's whole line is replaced,
		// whatever it held before.
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
				.replaceAll("(?m)^backpack-open-placeholders:.*", "backpack-open-placeholders: " + open)
				.replaceAll("(?m)^backpack-prevent-open-placeholders:.*", "backpack-prevent-open-placeholders: " + prevent);
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
		// The reload makes the running plugin read the rewritten file.
		run("backpack reload");
	}

	String title() {
		return player("Ann").getView().getTitle();
	}

	@Test
	void openConditionsRefuseThenAllow() throws Exception {
		start();
		run("join Ann", "backpack give large Ann 46", "backpack give small Ann", "backpack give sack Ann",
				"give Ann STONE 5");
		// The open condition asks for room for 9 more slots; the held large backpack already has
		// 46, and 46 + 9 = 55 exceeds 54, so opening is refused.
		conditions("['%mtbackpack_bpadmitssize_9%']", "[]");
		run("use Ann right", "wait 1");
		assertTrue(received("Ann").contains(NO));
		assertFalse(title().contains("Backpack"));
		// The small backpack in hotbar slot 1 passes the same condition and opens.
		run("hold Ann 1", "use Ann right", "wait 1");
		assertTrue(title().contains("Small Backpack"));
		// Holding the sack (true), the stone goes in
		run("close Ann", "hold Ann 2", "click Ann 39", "click Ann 38");
		conditions("[]", "['%mtbackpack_bpadmitssize_9%']");
		// With the condition now in the prevent list, left use on the sack is refused, so no stone
		// comes back out into slot 3.
		run("use Ann left");
		assertTrue(received("Ann").contains(NO));
		assertNull(player("Ann").getInventory().getItem(3));
		// The large backpack reads false for the prevent placeholder, so it opens.
		run("hold Ann 0", "use Ann right", "wait 1");
		assertTrue(title().contains("Large Backpack"));
	}
}
