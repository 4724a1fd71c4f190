// Stand-in for the CraftBukkit console (Spigot 1.16.5): starts the stand-in server and feeds it lines.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;

/**
 * The console: {@code Main [--dir DIR] [PLUGIN...]} starts the stand-in server in DIR (default
 * "run") with the project's plugin and the named stand-in plugins (AutoSell, ShopGUIPlus,
 * PlaceholderAPI, MVdWPlaceholderAPI), then hands each line of standard input to the server, one
 * line a tick, and stops at "stop" or at the end of the input.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		File directory = new File("run");
		List<String> plugins = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			// Unlike CraftBukkit's option parser, only --dir is read; every other argument becomes
			// a plugin name.
			if (args[i].equals("--dir") && i + 1 < args.length)
				directory = new File(args[++i]);
			else
				plugins.add(args[i]);
		}
		CraftServer server = CraftServer.start(directory, plugins.toArray(new String[plugins.size()]));
		// 20 ticks a second, as on a real server.
		server.setTickMillis(50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (server.isRunning() && (line = in.readLine()) != null) {
			if (line.trim().isEmpty() || line.trim().startsWith("#"))
				continue;
			server.runLine(line);
		}
		server.stop();
	}
}
