// Stand-in for the Minecraft server internals (1.16.5, v1_16_R3): the entity handle that the
// project's own NBT reader reaches by reflection.
package net.minecraft.server.v1_16_R3;

import java.util.UUID;

/**
 * The server-side entity behind a Bukkit entity.
 */
public class Entity {
	private final String saveId;
	private final UUID uniqueId;

	/**
	 * saveId is the entity type key written as "id", e.g. "minecraft:item".
	 */
	public Entity(String saveId, UUID uniqueId) {
		this.saveId = saveId;
		this.uniqueId = uniqueId;
	}

	public UUID getUniqueID() {
		return uniqueId;
	}

	/**
	 * Writes the entity's type key into the compound; false when it has no type key.
	 */
	public boolean a_(NBTTagCompound nbttagcompound) {
		if (saveId == null)
			return false;
		nbttagcompound.setString("id", saveId);
		return true;
	}
}
