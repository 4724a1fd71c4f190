// Stand-in for the MVdWPlaceholderAPI plugin (be.maximvdw.placeholderapi): only the members MTBackpack calls.
package be.maximvdw.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/**
 * The registry of placeholder names and their replacers. A name ending in '*' matches every placeholder starting
 * with the rest. Static, so plugins may register before MVdWPlaceholderAPI enables.
 */
public final class PlaceholderAPI {

	// Lower-case name (a wildcard keeps its '*') -> replacer.
	private static final Map<String, PlaceholderReplacer> replacers = new ConcurrentHashMap<>();

	/**
	 * Registers a placeholder name, replacing an earlier registration of the same name.
	 */
	public static boolean registerPlaceholder(Plugin plugin, String placeholder, PlaceholderReplacer replacer) {
		if (plugin == null || placeholder == null || placeholder.isEmpty() || replacer == null)
			return false;
		replacers.put(placeholder.toLowerCase(Locale.ROOT), replacer);
		return true;
	}

	/**
	 * Replaces each %name% that a registered name matches and whose replacer gives a value.
	 */
	public static String replacePlaceholders(OfflinePlayer player, String text) {
		if (text == null)
			return null;
		StringBuilder out = new StringBuilder(text.length());
		int index = 0;
		while (index < text.length()) {
			char c = text.charAt(index);
			int end = c == '%' ? text.indexOf('%', index + 1) : -1;
			if (end > index + 1) {
				String value = replace(player, text.substring(index + 1, end));
				if (value != null) {
					out.append(value);
					index = end + 1;
					continue;
				}
			}
			out.append(c);
			index++;
		}
		return out.toString();
	}

	static void clear() {
		replacers.clear();
	}

	// The value for this placeholder: an exact name first, else the longest matching wildcard.
	private static String replace(OfflinePlayer player, String placeholder) {
		if (placeholder.indexOf(' ') >= 0)
			return null;
		String name = placeholder.toLowerCase(Locale.ROOT);
		PlaceholderReplacer replacer = replacers.get(name);
		if (replacer == null) {
			int longest = -1;
			for (Map.Entry<String, PlaceholderReplacer> entry : replacers.entrySet()) {
				String key = entry.getKey();
				if (!key.endsWith("*"))
					continue;
				String prefix = key.substring(0, key.length() - 1);
				if (name.startsWith(prefix) && prefix.length() > longest) {
					longest = prefix.length();
					replacer = entry.getValue();
				}
			}
		}
		return replacer == null ? null : replacer.onPlaceholderReplace(new PlaceholderReplaceEvent(player, placeholder));
	}
}
