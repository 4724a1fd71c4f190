// Stand-in for the Minecraft server internals (1.16.5, package v1_16_R3): only the members this project reaches.
package net.minecraft.server.v1_16_R3;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A compound tag holding int, string and boolean (byte) values by key. As in the game, a getter
 * for a missing key or a key of another type gives 0, "" or false; numbers convert between int
 * and byte.
 */
public class NBTTagCompound {
	/** Tag type ids, as the game numbers them. */
	private static final int BYTE = 1, INT = 3, STRING = 8, ANY_NUMBER = 99;

	/**
	 * Keeps insertion order, so getKeys and toString list keys as set; the game's compound uses an
	 * unordered hash map.
	 */
	private final Map<String, Object> map = new LinkedHashMap<>();

	public NBTTagCompound() {
	}

	public Set<String> getKeys() {
		return Collections.unmodifiableSet(map.keySet());
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void setInt(String key, int value) {
		map.put(key, value);
	}

	public void setString(String key, String value) {
		if (value == null)
			throw new NullPointerException("Null string not allowed");
		map.put(key, value);
	}

	/**
	 * Stored as a byte 1 or 0, like the game.
	 */
	public void setBoolean(String key, boolean value) {
		map.put(key, (byte) (value ? 1 : 0));
	}

	/**
	 * Type ids: 1 byte, 3 int, 8 string, 99 any number.
	 */
	public boolean hasKeyOfType(String key, int type) {
		Object value = map.get(key);
		if (value == null)
			return false;
		switch (type) {
		case BYTE:
			return value instanceof Byte;
		case INT:
			return value instanceof Integer;
		case STRING:
			return value instanceof String;
		case ANY_NUMBER:
			return value instanceof Number;
		default:
			return false;
		}
	}

	public int getInt(String key) {
		Object value = map.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String key) {
		Object value = map.get(key);
		return value instanceof String ? (String) value : "";
	}

	public boolean getBoolean(String key) {
		Object value = map.get(key);
		return value instanceof Number && ((Number) value).byteValue() != 0;
	}

	/**
	 * A copy holding the same values.
	 */
	@Override
	public NBTTagCompound clone() {
		NBTTagCompound copy = new NBTTagCompound();
		copy.map.putAll(map);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof NBTTagCompound && map.equals(((NBTTagCompound) o).map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	/**
	 * The game's text form, e.g. {BackpackType:"small",NoDrop:1,Locked:1b}.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (builder.length() > 1)
				builder.append(',');
			builder.append(entry.getKey()).append(':');
			Object value = entry.getValue();
			if (value instanceof String)
				builder.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			else if (value instanceof Byte)
				builder.append(value).append('b');
			else builder.append(value);
		}
		return builder.append('}').toString();
	}
}
