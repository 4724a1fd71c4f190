package raltetia.MTBackpack.mlib.apis;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Looks up other plugins on the server by name.
 */
public class PluginManagerAPI {

	/**
	 * True when a plugin of that name is loaded, whether or not it is enabled yet.
	 */
	public boolean isPluginInstalled(String name) {
		// Disabled plugins count too. A caller that needs a running plugin must check isEnabled
		// itself.
		return getPluginInstance(name) != null;
	}

	/**
	 * Returns null when no plugin of that name is loaded.
	 */
	public Plugin getPluginInstance(String name) {
		return Bukkit.getPluginManager().getPlugin(name);
	}
}
