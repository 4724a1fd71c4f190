package raltetia.MTBackpack.mlib.apis;

/**
 * Text helpers for showing constant names to players.
 */
public class StringAPI {

	/**
	 * Underscores become spaces and every word is capitalised, e.g. "COBBLE_STONE" gives "Cobble
	 * Stone".
	 */
	public String upperCaseWords(String text) {
		StringBuilder result = new StringBuilder();
		for (String word : text.replace('_', ' ').split(" ")) {
			// Empty words from doubled or leading separators are skipped, so "A__B" gives "A B".
			if (word.isEmpty())
				continue;
			if (result.length() > 0)
				result.append(' ');
			result.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
		}
		return result.toString();
	}
}
