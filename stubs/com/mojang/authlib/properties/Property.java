// Stand-in for Mojang's authlib (as Spigot 1.16.5 ships it): only the members this project calls.
package com.mojang.authlib.properties;

/**
 * A profile property's value, e.g. the Base64 skin data of "textures". The name is not kept: the
 * property map holds it as its key.
 */
public class Property {
	private final String value;

	public Property(String name, String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
