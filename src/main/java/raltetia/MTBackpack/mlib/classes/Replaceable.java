package raltetia.MTBackpack.mlib.classes;

/**
 * One placeholder, delimiters included (for example "%slots%"), and the text that replaces it.
 */
public class Replaceable {
	private final String placeholder;
	private final String value;

	/**
	 * The value is turned into text with String.valueOf, so numbers can be passed as they are.
	 */
	public Replaceable(String placeholder, Object value) {
		this.placeholder = placeholder;
		// A null value becomes the text "null".
		this.value = String.valueOf(value);
	}

	/**
	 * Replaces every occurrence of the placeholder in the line.
	 */
	public String apply(String line) {
		// This is a literal replace, not a regex, so characters such as '$' or '.' need no
		// escaping.
		return line.replace(placeholder, value);
	}
}
