package raltetia.MTBackpack.mlib.classes.messages;

import raltetia.MTBackpack.mlib.apis.PlaceholderAPI;
import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hooks into MVdWPlaceholderAPI. Each library placeholder is registered as a prefix wildcard of
 * its full identifier (for example "mtbackpack_bpsize*"), and answered with the text after
 * "<plugin>_". Only built when MVdWPlaceholderAPI is installed.
 */
public class MVDWWrapper {
	private JavaPlugin plugin;

	public MVDWWrapper(JavaPlugin plugin, PlaceholderAPI placeholderAPI) {
		this.plugin = plugin;
	}

	public boolean registerMvDWPlaceholder(RegisterablePlaceholder placeholder) {
		// Compared with the lower-cased token, so the prefix is stripped whatever case it is
		// written in.
		String pluginPrefix = plugin.getName().toLowerCase() + "_";
		return be.maximvdw.placeholderapi.PlaceholderAPI.registerPlaceholder(plugin,
				placeholder.getFullIdentifier() + "*", (event) -> {
					String token = event.getPlaceholder();
					// "mtbackpack_bpadmitssize_9" is answered with the argument "bpadmitssize_9".
					if (token.toLowerCase().startsWith(pluginPrefix))
						token = token.substring(pluginPrefix.length());
					// A token without the plugin prefix is passed on unchanged.
					return placeholder.getPlaceholder(event.getOfflinePlayer(), token);
				});
	}
}
