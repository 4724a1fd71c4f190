/*
 * Writes colour-coded log lines to the server console, tagged with the plugin name and a level;
 * messages flagged debug show only when the library's debug mode is on.
 */
package raltetia.MTBackpack.mlib.apis;

import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class LoggerAPI {
	private MLib lib;

	public LoggerAPI(MLib lib) {
		this.lib = lib;
	}

	public void information(String message) {
		this.message(message, "&7INFO", false);
	}

	public void error(String message) {
		this.message(message, "&cERROR", false);
	}

	public void success(String message) {
		this.message(message, "&aSUCCESS", false);
	}

	public void warn(String message) {
		this.message(message, "&eWARN", false);
	}

	public void information(String message, boolean debug) {
		this.message(message, "&7INFO", debug);
	}

	public void error(String message, boolean debug) {
		this.message(message, "&cERROR", debug);
	}

	public void success(String message, boolean debug) {
		this.message(message, "&aSUCCESS", debug);
	}

	public void warn(String message, boolean debug) {
		this.message(message, "&eWARN", debug);
	}

	private void message(String message, String prefix, boolean debug) {
		// Reduces to "not debug, or debug mode on"; output looks like "LOGGER [Name] | INFO: text"
		// after the & colour codes are translated.
		if (!debug || (debug && lib.isDebug()))
			Bukkit.getConsoleSender().sendMessage(
					ChatColor.translateAlternateColorCodes('&', "&9LOGGER [" + lib.getPlugin().getName() + "] | "
							+ prefix + ": " + message));
	}
}
