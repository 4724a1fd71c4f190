// Stand-in for Mojang's authlib (as Spigot 1.16.5 ships it): only the members this project calls.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A profile's properties by name. In authlib it is a Guava multimap of String to Property, so put
 * and get keep that multimap's erased signatures.
 */
public class PropertyMap {
	private final Map<Object, List<Property>> properties = new LinkedHashMap<>();

	public boolean put(Object key, Object value) {
		return properties.computeIfAbsent(key, k -> new ArrayList<>()).add((Property) value);
	}

	public Collection<Property> get(Object key) {
		return properties.getOrDefault(key, Collections.emptyList());
	}
}
