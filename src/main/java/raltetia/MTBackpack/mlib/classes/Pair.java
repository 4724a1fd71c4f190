package raltetia.MTBackpack.mlib.classes;

import lombok.Data;

/**
 * Two values held together. Equality and hash code go by both values, so a pair works as a map
 * key.
 */
@Data
public class Pair<A, B> {
	/**
	 * The fields are final, so a pair's hash changes only when the values themselves change.
	 */
	private final A first;
	private final B second;
}
