// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

/**
 * A mutable 3D vector, stored in configurations as x, y and z.
 */
@SerializableAs("Vector")
public class Vector implements ConfigurationSerializable {
	protected double x;
	protected double y;
	protected double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("x", x);
		result.put("y", y);
		result.put("z", z);
		return result;
	}

	public static Vector deserialize(Map<String, Object> args) {
		double x = 0, y = 0, z = 0;
		if (args.containsKey("x"))
			x = ((Number) args.get("x")).doubleValue();
		if (args.containsKey("y"))
			y = ((Number) args.get("y")).doubleValue();
		if (args.containsKey("z"))
			z = ((Number) args.get("z")).doubleValue();
		return new Vector(x, y, z);
	}
}
