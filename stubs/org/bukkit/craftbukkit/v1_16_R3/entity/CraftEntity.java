// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): a plain in-memory server for the console and tests.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * An entity with a place in the world and a server-side handle.
 */
public abstract class CraftEntity implements Entity {
	protected final CraftServer server;
	private final net.minecraft.server.v1_16_R3.Entity handle;
	private Location location;

	protected CraftEntity(CraftServer server, Location location, UUID uniqueId, String saveId) {
		this.server = server;
		this.location = location;
		this.handle = new net.minecraft.server.v1_16_R3.Entity(saveId, uniqueId);
	}

	/**
	 * The server-side entity (what the project's NBT reader reaches by reflection).
	 */
	public net.minecraft.server.v1_16_R3.Entity getHandle() {
		return handle;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	public void setLocation(Location location) {
		this.location = location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public UUID getUniqueId() {
		return handle.getUniqueID();
	}

	@Override
	public void sendMessage(String message) {
	}

	public boolean isOp() {
		return false;
	}

	@Override
	public boolean hasPermission(String name) {
		Permission perm = server.getPluginManager().getPermission(name);
		return (perm == null ? Permission.DEFAULT_PERMISSION : perm.getDefault()).getValue(isOp());
	}

	/**
	 * The attachment is not kept, so its values never reach hasPermission, unlike CraftBukkit,
	 * which applies them.
	 */
	@Override
	public PermissionAttachment addAttachment(Plugin plugin) {
		return new PermissionAttachment(plugin, this);
	}

	@Override
	public void recalculatePermissions() {
	}
}
