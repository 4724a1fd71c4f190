// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi): only the members MTBackpack calls.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.ExpansionRegistry;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * Replaces %identifier_params% placeholders through the registered expansions.
 */
public final class PlaceholderAPI {

	/**
	 * Replaces each %identifier_params% whose expansion answers with a value; anything else stays as it is.
	 */
	public static String setPlaceholders(OfflinePlayer player, String text) {
		if (text == null)
			return "";
		StringBuilder out = new StringBuilder(text.length());
		int index = 0;
		while (index < text.length()) {
			char c = text.charAt(index);
			int end = c == '%' ? text.indexOf('%', index + 1) : -1;
			if (end > index + 1) {
				String value = request(player, text.substring(index + 1, end));
				if (value != null) {
					out.append(value);
					index = end + 1;
					continue;
				}
			}
			// Not a placeholder: keep the character; a closing '%' may open the next one.
			out.append(c);
			index++;
		}
		return out.toString();
	}

	// The expansion's answer for "identifier_params", or null.
	private static String request(OfflinePlayer player, String token) {
		int split = token.indexOf('_');
		if (split <= 0 || token.indexOf(' ') >= 0)
			return null;
		PlaceholderExpansion expansion = ExpansionRegistry.get(token.substring(0, split));
		return expansion == null ? null : expansion.onRequest(player, token.substring(split + 1));
	}
}
