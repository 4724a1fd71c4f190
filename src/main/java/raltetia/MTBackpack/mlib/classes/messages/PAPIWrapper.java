package raltetia.MTBackpack.mlib.classes.messages;

import raltetia.MTBackpack.mlib.apis.PlaceholderAPI;
import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hooks into PlaceholderAPI with one expansion named after the plugin (lower case). Its parameters,
 * for example "bpadmitssize_9" in %mtbackpack_bpadmitssize_9%, go to the library placeholder whose
 * identifier is the part before the first underscore. Only built when PlaceholderAPI is installed.
 */
public class PAPIWrapper {
	private JavaPlugin plugin;
	private PlaceholderAPI placeholderAPI;

	public PAPIWrapper(JavaPlugin plugin, PlaceholderAPI placeholderAPI) {
		this.plugin = plugin;
		this.placeholderAPI = placeholderAPI;
		// Registering happens here, so building the wrapper is what makes the hook.
		new Expansion().register();
	}

	/**
	 * Looked up on every request, so placeholders registered later are answered too.
	 */
	private String request(OfflinePlayer player, String params) {
		RegisterablePlaceholder placeholder = placeholderAPI.getRegistered().get(params.split("_")[0]);
		// Null tells PlaceholderAPI that the parameter is unknown, and the placeholder text is
		// left as it is.
		if (placeholder == null)
			return null;
		// The placeholder gets the whole params, including the part used to find it.
		return placeholder.getPlaceholder(player, params);
	}

	/**
	 * Kept in its own class, so PlaceholderAPI's classes are only needed once the hook is made.
	 */
	private class Expansion extends PlaceholderExpansion {
		@Override
		public String getIdentifier() {
			// Lower-cased, so players write %<plugin name in lower case>_...% whatever the case of
			// the plugin name.
			return plugin.getName().toLowerCase();
		}

		@Override
		public String getAuthor() {
			return plugin.getName();
		}

		@Override
		public String getVersion() {
			return plugin.getDescription().getVersion();
		}

		@Override
		public String onRequest(OfflinePlayer player, String params) {
			return request(player, params);
		}
	}
}
