package zenveza.mtbackpack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import raltetia.MTBackpack.mlib.main.MLib;

/**
 * Starts the stand-in server with the plugin in a fresh directory, as the console does, and acts
 * through the same host lines.
 */
public abstract class ServerTest {
	@TempDir
	protected File dir;
	protected CraftServer server;

	protected void start(String... standInPlugins) {
		// Server output goes to a discarded stream; the tests read the console through getConsole.
		server = CraftServer.start(dir, new PrintStream(new ByteArrayOutputStream()), standInPlugins);
		// The same message key is sent to a sender at most once a second; tests run faster.
		lib().getMessagesAPI().disableAntispam();
	}

	protected void restart(String... standInPlugins) {
		server.stop();
		start(standInPlugins);
	}

	@AfterEach
	void stopServer() {
		// Tests that never call start leave server null.
		if (server != null && server.isRunning())
			server.stop();
	}

	protected void run(String... lines) {
		server.runLines(lines);
	}

	protected CraftPlayer player(String name) {
		return server.player(name);
	}

	/** Everything the player was sent since the last call, one entry a line. */
	protected String received(String name) {
		// Clearing after the read makes each call return only the lines sent since the last one.
		String text = String.join("\n", player(name).getReceived());
		player(name).clearReceived();
		return text;
	}

	protected String console() {
		String text = String.join("\n", server.getConsole().getReceived());
		server.getConsole().clearReceived();
		return text;
	}

	protected MLib lib() {
		try {
			// Reads the plugin's private "lib" field by reflection; if the field is renamed, every
			// test that uses lib() fails.
			Field field = Bukkit.getPluginManager().getPlugin("MTBackpack").getClass().getDeclaredField("lib");
			field.setAccessible(true);
			return (MLib) field.get(Bukkit.getPluginManager().getPlugin("MTBackpack"));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
