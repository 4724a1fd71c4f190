/*
 * Exercises library calls on a running server: particle spawning and lines, permission grants, a
 * time-limited list, a file-backed string list, inventory encoding, action bar and message lookup,
 * and configuration keys filtered by predicates. Each test starts with players A and B joined.
 * Calls that touch players or worlds are handed to the server through on. What a player or the
 * console got is read back afterwards with received or console, and reading it also clears it.
 */
package zenveza.mtbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.HostActions;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.apis.MessagesAPI;
import raltetia.MTBackpack.mlib.apis.ParticleAPI;
import raltetia.MTBackpack.mlib.classes.CodedInventory;
import raltetia.MTBackpack.mlib.classes.CooldownList;
import raltetia.MTBackpack.mlib.classes.FileSavedStringList;
import raltetia.MTBackpack.mlib.classes.MamlConfiguration;
import raltetia.MTBackpack.mlib.classes.Particle;
import raltetia.MTBackpack.mlib.classes.Predicates;

/** The bundled library's public calls that the plugin itself does not make. */
class LibraryTest extends ServerTest {
	@BeforeEach
	void up() {
		// start must come first, because run and player both read the server field that it sets.
		start();
		run("join A", "join B");
	}

	private void on(Runnable task) {
		// Every library call that touches a player, world or inventory in these tests goes through
		// here rather than running on the test thread.
		server.runOnServer(task);
	}

	private Location at(double x) {
		// All test locations share y 64 and z 0 in the server world, so only x varies; at(40) is
		// 40 blocks from at(0).
		return new Location(server.getWorld(), x, 64, 0);
	}

	private String items(String name) {
		StringBuilder text = new StringBuilder();
		// Writes one line per slot that getContents reports, empty slots included, so two players'
		// strings compare slot by slot.
		for (ItemStack item : player(name).getInventory().getContents())
			text.append(HostActions.describe(item)).append('\n');
		return text.toString();
	}

	private static Set<String> set(String... keys) {
		// A HashSet makes the getKeys results compare without regard to order.
		return new HashSet<>(Arrays.asList(keys));
	}

	@Test
	void particlesReachPlayersWithin30Blocks() {
		// B is moved 40 blocks from at(0), beyond the 30 blocks in the test's name, so only A
		// should see the flame.
		player("B").setLocation(at(40));
		on(() -> lib().getParticleAPI().spawnParticle(server.getWorld(), Particle.FLAME, at(0), 3));
		assertEquals("(particle) FLAME 3 at 0.0 64.0 0.0", received("A"));
		assertEquals("", received("B"));
		// A line from at(0) to at(2) with 4 points steps 0.5 blocks and arrives from the far end
		// back: 2.0, 1.5, 1.0, 0.5; the start point itself is not sent.
		on(() -> lib().getParticleAPI().line(at(0), at(2), 4, Particle.SOUL, player("A")));
		assertEquals("(particle) SOUL 1 at 2.0 64.0 0.0\n(particle) SOUL 1 at 1.5 64.0 0.0\n"
				+ "(particle) SOUL 1 at 1.0 64.0 0.0\n(particle) SOUL 1 at 0.5 64.0 0.0", received("A"));
		// A 1.9 server already has the player's particle method.
		CompatibilityAPI v1_9 = new CompatibilityAPI() {
			@Override
			public Versions getServerVersion() {
				return Versions.v1_9_2;
			}
		};
		// A fresh ParticleAPI uses the overridden version but reuses the running library's packet
		// and NMS helpers, and sends the flame to A alone.
		on(() -> new ParticleAPI(v1_9, lib().getPacketAPI(), lib().getNmsAPI()).spawnParticle(player("A"), Particle.FLAME, at(0), 3));
		assertEquals("(particle) FLAME 3 at 0.0 64.0 0.0", received("A"));
	}

	@Test
	void permissionAddedAndRemoved() {
		on(() -> {
			Player a = player("A");
			lib().getPermissionAPI().addPermission(a, "lib.node");
			// A second node lets the test show that removing one permission leaves the other in
			// place.
			lib().getPermissionAPI().addPermission(a, "lib.other");
			assertTrue(a.hasPermission("lib.node"));
			lib().getPermissionAPI().removePermission(a, "lib.node");
			assertFalse(a.hasPermission("lib.node"));
			assertTrue(a.hasPermission("lib.other"));
		});
	}

	@Test
	void cooldownElementPresentOnlyWithinItsTime() throws InterruptedException {
		// Each element is kept for 2 seconds from its add; after a 2000 ms sleep the test expects
		// A to be gone already.
		CooldownList<String> list = new CooldownList<>(TimeUnit.SECONDS, 2);
		list.add("A");
		assertTrue(list.contains("A"));
		assertFalse(list.contains("B"));
		Thread.sleep(2000);
		assertFalse(list.contains("A"));
	}

	@Test
	void fileSavedListIsWrittenAndReadBack() throws Exception {
		// The list is bound to the key names, which the later write shows lives in
		// plugins/MTBackpack/data.yml.
		FileSavedStringList list = new FileSavedStringList("names", lib());
		on(() -> {
			list.add("x");
			list.add("y");
			list.remove("x");
		});
		// The reload rereads the file, so what is checked next is what was saved: x added then
		// removed leaves [y].
		run("backpack reload");
		on(() -> assertEquals(Arrays.asList("y"), list.asNonFileBound()));
		// Overwriting data.yml and reloading shows the list is refilled from the file, replacing
		// what it held in memory.
		Files.write(new File(dir, "plugins/MTBackpack/data.yml").toPath(), "names: [z]".getBytes());
		run("backpack reload");
		on(() -> assertEquals("z", list.get(0)));
	}

	@Test
	void codedInventoryRoundTripOntoPlayer() {
		run("backpack give small A", "give A DIAMOND 5");
		on(() -> {
			// Slot 39 of a player inventory is the helmet slot, so the round trip must carry
			// armour as well as the main slots.
			player("A").getInventory().setItem(39, new ItemStack(Material.DIAMOND_HELMET));
			// Encodes A's whole inventory to a string, then builds a second CodedInventory from
			// that string and writes it onto B.
			String code = new CodedInventory(player("A").getInventory(), lib()).toString();
			new CodedInventory(code, lib()).set(player("B"));
		});
		String a = items("A");
		// The backpack's type tag, the 5-diamond stack and the helmet must all survive, and B must
		// match A slot for slot.
		assertTrue(a.contains("BackpackType:\"small\"") && a.contains("DIAMOND x5") && a.contains("HELMET"), a);
		assertEquals(a, items("B"));
	}

	@Test
	void actionBarAndPluginMessages() {
		on(() -> {
			MessagesAPI m = lib().getMessagesAPI();
			m.sendActionbarMessage("&aHi", player("A"));
			// With true the message comes back with the coloured plugin prefix in front of it.
			assertEquals("§8[§6Backpack§8] §7§cThis sack is empty.", m.getPluginMessage("sack-empty", true));
			// An unknown key yields an empty string and logs the warning that is checked on the
			// console below.
			assertEquals("", m.getPluginMessage("nothing"));
		});
		// The & colour code sent is received translated to the § form.
		assertEquals("(action bar) §aHi", received("A"));
		assertTrue(console().contains("Invalid message nothing was called."));
	}

	@Test
	@SuppressWarnings("unchecked")
	void keysFilteredByPredicates() {
		// A well-formed UUID string used as a top-level key beside a and ab.
		String id = "0f6e7c1d-2b3a-4c5d-8e9f-a0b1c2d3e4f5";
		on(() -> {
			MamlConfiguration c = new MamlConfiguration(lib());
			c.set("a.b.c", 1);
			c.set("ab", 2);
			c.set(id, 3);
			// With deep keys, setting a.b.c also yields a and a.b; startsWith("a") keeps those
			// four and drops the UUID key.
			assertEquals(set("a", "a.b", "a.b.c", "ab"), c.getKeys(true, Predicates.startsWith("a")));
			// configPath(2) keeps only paths of two segments, which here is a.b alone.
			assertEquals(set("a.b"), c.getKeys(true, Predicates.configPath(2)));
			// Given several predicates, a key must pass all of them: starting with a and having
			// one segment leaves a and ab.
			assertEquals(set("a", "ab"), c.getKeys(true, Predicates.startsWith("a"), Predicates.configPath(1)));
			// With deep false only the top-level keys are checked; isValidUUID picks the id and
			// not() of it picks the rest.
			assertEquals(set(id), c.getKeys(false, Predicates.isValidUUID()));
			assertEquals(set("a", "ab"), c.getKeys(false, (Predicate<String>) Predicates.not(Predicates.isValidUUID())));
		});
	}
}
