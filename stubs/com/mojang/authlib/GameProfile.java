// Stand-in for Mojang's authlib (as Spigot 1.16.5 ships it): only the members this project calls.
package com.mojang.authlib;

import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

/**
 * A player profile: its id and its properties (a head's skin is the "textures" property). The
 * name is not kept: nothing reads it.
 */
public class GameProfile {
	private final UUID id;
	private final PropertyMap properties = new PropertyMap();

	public GameProfile(UUID id, String name) {
		this.id = id;
	}

	public UUID getId() {
		return id;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
