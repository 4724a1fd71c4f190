/*
 * Replaces placeholders in text, first through the external PlaceholderAPI and MVdWPlaceholderAPI
 * plugins when the constructor finds them, then through its own registered placeholders. Both
 * external calls go through reflection, and any failure there is ignored so the internal pass
 * still runs. Registration stores a placeholder by its identifier and also passes it to the MVdW
 * wrapper when that plugin is present.
 */
package raltetia.MTBackpack.mlib.apis;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;
import raltetia.MTBackpack.mlib.classes.messages.MVDWWrapper;
import raltetia.MTBackpack.mlib.classes.messages.PAPIWrapper;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI {
	private LoggerAPI log = null;
	private MVDWWrapper mvdwWrapper = null;
	private PAPIWrapper papiWrapper = null;
	/**
	 * Keyed by the short identifier; registering the same identifier again replaces the earlier
	 * entry.
	 */
	private HashMap<String, RegisterablePlaceholder> registered = new HashMap<>();

	public PlaceholderAPI(PluginManagerAPI api, JavaPlugin plugin, LoggerAPI log) {
		this.log = log;

		int found = 0;

		if (api.isPluginInstalled("MVdWPlaceholderAPI")) {
			found++;
			mvdwWrapper = new MVDWWrapper(plugin, this);
			log.information("Found MVdWPlaceholderAPI, hooking into it.");
		}

		if (api.isPluginInstalled("PlaceholderAPI")) {
			found++;
			log.information("Found PlaceholderAPI, hooking into it.");
			papiWrapper = new PAPIWrapper(plugin, this);
		}

		// With neither plugin found both wrappers stay null and applyOn uses only the registered
		// map.
		if (found == 0)    
			log.warn("You no placeholder container found! (PAPI, MVdWPAPI). "
					+ "The internal one will be used!");
		
		if(found == 2) {
			log.warn("You have both PlaceholderAPI & MVdWPlaceholderAPI installed. "
					+ "Watch out for that, it might cause issues");
		}
	}

	public HashMap<String, RegisterablePlaceholder> getRegistered() {
		return registered;
	}

	@Deprecated
	public void queueRegistration(RegisterablePlaceholder placeholder) {
		// Does the same work as register, but is public.
		registered.put(placeholder.getIdentifier(), placeholder);
		log.information("Registered placeholder %" + placeholder.getFullIdentifier() + "% (class "
				+ placeholder.getClass().getName() + ")");
		if (mvdwWrapper != null)
			mvdwWrapper.registerMvDWPlaceholder(placeholder);
	}

	protected void register(RegisterablePlaceholder placeholder) {
		registered.put(placeholder.getIdentifier(), placeholder);
		log.information("Registered placeholder %" + placeholder.getFullIdentifier() + "% (class "
				+ placeholder.getClass().getName() + ")");
		if (mvdwWrapper != null)
			mvdwWrapper.registerMvDWPlaceholder(placeholder);
	}

	public String applyOn(String line, OfflinePlayer player) {
		try {
			// Try papi & mvdwapi, if fails, custom parser
			if (papiWrapper != null && line.contains("%"))
				line = (String) Class.forName("me.clip.placeholderapi.PlaceholderAPI")
						.getMethod("setPlaceholders", OfflinePlayer.class, String.class).invoke(null, player, line);
			// Runs on the text already changed by the first plugin, if that one ran.
			if (mvdwWrapper != null)
				line = (String) Class.forName("be.maximvdw.placeholderapi.PlaceholderAPI")
						.getMethod("replacePlaceholders", OfflinePlayer.class, String.class).invoke(null, player, line);
		} catch (Exception e) {
		} // The placeholder extensions failed

		// Apply the internally registered placeholders
		for (RegisterablePlaceholder placeholder : this.registered.values()) {
			// Each match is handed its own text after the plugin prefix, such as bpadmitssize_9
			int start = placeholder.getFullIdentifier().length() - placeholder.getIdentifier().length() + 1;
			Matcher matcher = placeholderPattern(placeholder).matcher(line);
			while (matcher.find()) {
				// Update the text
				line = line.replace(matcher.group(),
						placeholder.getPlaceholder(player, matcher.group().substring(start, matcher.group().length() - 1)));
			}
		}

		return line;
	}

	public List<String> applyOn(List<String> lore, OfflinePlayer player) {
		// Apply on every line in place
		for (int i = 0; i < lore.size(); i++)
			lore.set(i, applyOn(lore.get(i), player));
		return lore;
	}

	// Where is the name identificator present?
	private Pattern placeholderPattern(RegisterablePlaceholder placeholder) {
		// Matches the full identifier plus any letters, digits or underscores up to a closing %,
		// so "%bpsize_9%" matches and "%bpsize-9%" does not. The identifier goes into the regex as
		// is, so any regex symbols in it act as regex.
		return Pattern.compile("%" + placeholder.getFullIdentifier() + "\\w*%");
	}
}
