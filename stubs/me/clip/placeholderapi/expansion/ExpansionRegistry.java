// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi): the registry behind the stand-in's expansions.
package me.clip.placeholderapi.expansion;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered expansions by lower-case identifier. Static, so expansions may register before the plugin enables.
 */
public final class ExpansionRegistry {

	private static final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

	static boolean register(PlaceholderExpansion expansion) {
		String identifier = expansion.getIdentifier();
		if (identifier == null || identifier.isEmpty())
			return false;
		expansions.put(identifier.toLowerCase(Locale.ROOT), expansion);
		return true;
	}

	public static PlaceholderExpansion get(String identifier) {
		return expansions.get(identifier.toLowerCase(Locale.ROOT));
	}

	public static void clear() {
		expansions.clear();
	}
}
