// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

/**
 * A position in a world.
 */
public class Location implements Cloneable {
	private World world;
	private double x;
	private double y;
	private double z;

	/**
	 * Bukkit's Location also holds a yaw and pitch, which this constructor sets to 0; this stub
	 * keeps no rotation.
	 */
	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}
}
