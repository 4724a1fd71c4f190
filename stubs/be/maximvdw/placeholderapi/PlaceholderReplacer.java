// Stand-in for the MVdWPlaceholderAPI plugin (be.maximvdw.placeholderapi): only the members MTBackpack calls.
package be.maximvdw.placeholderapi;

/**
 * Gives the value of a registered placeholder.
 */
public interface PlaceholderReplacer {

	/**
	 * The value for the event's placeholder, or null to leave it as it is.
	 */
	String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
