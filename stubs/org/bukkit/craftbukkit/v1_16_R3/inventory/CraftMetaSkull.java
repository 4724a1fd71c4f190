// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): the player head meta implementation.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.serialization.DelegateDeserialization;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * The meta of a player head: the common parts plus the owner, written as "skull-owner" (the
 * owner's name), and the profile that plugins set by reflection on the field "profile", written as
 * "skull-id" and "skull-texture" (its "textures" property, the skin).
 */
@DelegateDeserialization(CraftMetaItem.SerializableMeta.class)
public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
	static final int MAX_OWNER_LENGTH = 16;

	private String ownerName;
	/** The player given to setOwningPlayer, if any. */
	private OfflinePlayer owner;
	private GameProfile profile;

	CraftMetaSkull(CraftMetaItem meta) {
		super(meta);
		if (meta instanceof CraftMetaSkull) {
			CraftMetaSkull skull = (CraftMetaSkull) meta;
			this.ownerName = skull.ownerName;
			this.owner = skull.owner;
			this.profile = skull.profile;
		}
	}

	CraftMetaSkull(Map<String, Object> map) {
		super(map);
		Object name = map.get("skull-owner");
		if (name != null)
			setOwner(name.toString());
		Object id = map.get("skull-id");
		if (id != null) {
			profile = new GameProfile(UUID.fromString(id.toString()), null);
			Object texture = map.get("skull-texture");
			if (texture != null)
				profile.getProperties().put("textures", new Property("textures", texture.toString()));
		}
	}

	@Override
	boolean applicableTo(Material type) {
		return type == Material.PLAYER_HEAD || type == Material.PLAYER_WALL_HEAD;
	}

	@Override
	boolean isEmpty() {
		return super.isEmpty() && !hasOwner() && profile == null;
	}

	@Override
	String getMetaType() {
		return "SKULL";
	}

	/**
	 * Stand-in helper for the console and tests: the value of the profile's "textures" property, or
	 * null.
	 */
	public String getTexture() {
		if (profile != null)
			for (Property texture : profile.getProperties().get("textures"))
				return texture.getValue();
		return null;
	}

	public boolean hasOwner() {
		// An owner set by name or by player counts here; CraftBukkit asks whether the profile has
		// a name.
		return owner != null || ownerName != null && !ownerName.isEmpty();
	}

	@Deprecated
	public boolean setOwner(String name) {
		if (name != null && name.length() > MAX_OWNER_LENGTH)
			return false;
		this.owner = null;
		this.ownerName = name;
		return true;
	}

	@Override
	public boolean setOwningPlayer(OfflinePlayer owner) {
		// This keeps only the name and drops the profile; CraftBukkit takes the player's own
		// profile, with its id and name.
		this.owner = owner;
		this.ownerName = owner == null ? null : owner.getName();
		// The owner's profile takes the place of any profile set before, textures included.
		this.profile = null;
		return true;
	}

	@Override
	boolean notUncommon(CraftMetaItem meta) {
		if (meta instanceof CraftMetaSkull) {
			String other = ((CraftMetaSkull) meta).ownerName;
			return hasOwner() == ((CraftMetaSkull) meta).hasOwner()
					&& (ownerName == null ? other == null : ownerName.equals(other))
					&& Objects.equals(getTexture(), ((CraftMetaSkull) meta).getTexture());
		}
		return !hasOwner() && profile == null;
	}

	@Override
	int applyHash() {
		int hash = super.applyHash();
		if (hasOwner())
			hash = 61 * hash + (ownerName == null ? 0 : ownerName.hashCode());
		return hash;
	}

	@Override
	void serialize(Map<String, Object> map) {
		super.serialize(map);
		if (ownerName != null && !ownerName.isEmpty())
			map.put("skull-owner", ownerName);
		if (profile != null)
			map.put("skull-id", profile.getId().toString());
		if (getTexture() != null)
			map.put("skull-texture", getTexture());
	}
}
