// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

/**
 * The legacy chat colour and format codes (only their translation is called).
 */
public enum ChatColor {
	;

	public static final char COLOR_CHAR = '\u00A7';

	/**
	 * Turns altColorChar followed by a valid code character into the section sign code.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] b = textToTranslate.toCharArray();
		for (int i = 0; i < b.length - 1; i++) {
			// Null text throws NullPointerException here, unlike Bukkit, which rejects it with
			// IllegalArgumentException.
			if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
				b[i] = COLOR_CHAR;
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		return new String(b);
	}
}
