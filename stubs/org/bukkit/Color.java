// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

/**
 * An immutable RGB colour, stored in configurations as RED, GREEN and BLUE.
 */
@SerializableAs("Color")
public final class Color implements ConfigurationSerializable {
	private final byte red;
	private final byte green;
	private final byte blue;

	private Color(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255)
			throw new IllegalArgumentException("Colour components must be within 0-255");
		this.red = (byte) red;
		this.green = (byte) green;
		this.blue = (byte) blue;
	}

	public static Color fromRGB(int red, int green, int blue) {
		return new Color(red, green, blue);
	}

	public int getRed() {
		return red & 0xFF;
	}

	public int getGreen() {
		return green & 0xFF;
	}

	public int getBlue() {
		return blue & 0xFF;
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("RED", getRed());
		result.put("GREEN", getGreen());
		result.put("BLUE", getBlue());
		return result;
	}

	public static Color deserialize(Map<String, Object> map) {
		return fromRGB(asInt("RED", map), asInt("GREEN", map), asInt("BLUE", map));
	}

	private static int asInt(String key, Map<String, Object> map) {
		Object value = map.get(key);
		if (!(value instanceof Number))
			throw new IllegalArgumentException(key + " is not a number");
		return ((Number) value).intValue();
	}
}
