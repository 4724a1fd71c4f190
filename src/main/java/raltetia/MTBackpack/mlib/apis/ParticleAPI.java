/*
 * Draws particles for Minecraft players and builds circles, lines and cube outlines out of them.
 * Each spawnParticle overload fills in defaults (offsets 0, speed 0, block null) and passes on to
 * the full per-player method. The world overloads repeat that call for every player in the world.
 * The per-player method skips players more than 30 blocks away and swaps the particle for a
 * fallback the server supports. On major version 8 it builds the world-particles packet by
 * reflection, and on 9 or later it calls the player's own spawnParticle method. The shape methods
 * only work out coordinates and send one particle per point through the same path.
 */
package raltetia.MTBackpack.mlib.apis;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import raltetia.MTBackpack.mlib.classes.Particle;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class ParticleAPI { 

	/**
	 * Supplies the server version, which picks the sending path and the particle fallbacks.
	 */
	private CompatibilityAPI compapi = null;
	private PacketAPI packetapi = null;
	private NMSAPI nmsapi = null;

	public ParticleAPI(CompatibilityAPI compapi, PacketAPI packetapi, NMSAPI nmsapi) {
		this.compapi = compapi;
		this.packetapi = packetapi;
		this.nmsapi = nmsapi;
	}

	// Spawn for every player in the world
	public void spawnParticle(World world, Particle particle, Location loc, int amount) {
		// Only the coordinates are read from the Location, not its world; the world argument alone
		// picks who receives the particles.
		spawnParticle(world, particle, loc.getX(), loc.getY(), loc.getZ(), amount);
	}

	public void spawnParticle(World world, Particle particle, double x, double y, double z, int amount) {
		spawnParticle(world, particle, x, y, z, amount, null);
	}

	public void spawnParticle(World world, Particle particle, Location loc, int amount, Object block) {
		spawnParticle(world, particle, loc.getX(), loc.getY(), loc.getZ(), amount, block);
	}

	public void spawnParticle(World world, Particle particle, double x, double y, double z, int amount, Object block) {
		// Offsets default to 0 here, and the chain below defaults speed to 0.
		spawnParticle(world, particle, x, y, z, amount, 0, 0, 0, block);
	}

	public void spawnParticle(World world, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff) {
		spawnParticle(world, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff);
	}

	public void spawnParticle(World world, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff) {
		spawnParticle(world, particle, x, y, z, amount, xOff, yOff, zOff, null);
	}

	public void spawnParticle(World world, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff, Object block) {
		spawnParticle(world, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff, block);
	}

	public void spawnParticle(World world, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff, Object block) {
		spawnParticle(world, particle, x, y, z, amount, xOff, yOff, zOff, 0, block);
	}

	public void spawnParticle(World world, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff, double speed) {
		spawnParticle(world, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff, speed);
	}

	public void spawnParticle(World world, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff, double speed) {
		spawnParticle(world, particle, x, y, z, amount, xOff, yOff, zOff, speed, null);
	}

	public void spawnParticle(World world, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff, double speed, Object block) {
		spawnParticle(world, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff, speed, block);
	}

	public void spawnParticle(World world, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff, double speed, Object block) { 
		// Each player is checked for distance on its own, so one call can reach some players of
		// the world and not others.
		world.getPlayers().forEach(player -> {
			spawnParticle(player, particle, x, y, z, amount, xOff, yOff, zOff, speed, block);
		});
	}

	// For one player
	public void spawnParticle(Player player, Particle particle, Location loc, int amount) {
		spawnParticle(player, particle, loc.getX(), loc.getY(), loc.getZ(), amount);
	}

	public void spawnParticle(Player player, Particle particle, double x, double y, double z, int amount) {
		spawnParticle(player, particle, x, y, z, amount, null);
	}

	public void spawnParticle(Player player, Particle particle, Location loc, int amount, Object block) {
		spawnParticle(player, particle, loc.getX(), loc.getY(), loc.getZ(), amount, block);
	}

	public void spawnParticle(Player player, Particle particle, double x, double y, double z, int amount, Object block) {
		spawnParticle(player, particle, x, y, z, amount, 0, 0, 0, block);
	}

	public void spawnParticle(Player player, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff) {
		spawnParticle(player, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff);
	}

	public void spawnParticle(Player player, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff) {
		spawnParticle(player, particle, x, y, z, amount, xOff, yOff, zOff, null);
	}

	public void spawnParticle(Player player, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff, Object block) {
		spawnParticle(player, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff, block);
	}

	public void spawnParticle(Player player, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff, Object block) {
		spawnParticle(player, particle, x, y, z, amount, xOff, yOff, zOff, 0, block);
	}

	public void spawnParticle(Player player, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff, double speed) {
		spawnParticle(player, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff, speed);
	}

	public void spawnParticle(Player player, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff, double speed) {
		spawnParticle(player, particle, x, y, z, amount, xOff, yOff, zOff, speed, null);
	}

	public void spawnParticle(Player player, Particle particle, Location loc, int amount, double xOff, double yOff,
			double zOff, double speed, Object block) {
		spawnParticle(player, particle, loc.getX(), loc.getY(), loc.getZ(), amount, xOff, yOff, zOff, speed, block);
	}

	// ACTUAL SPAWNING
	private Constructor<?> particleConstructor = null;
	/**
	 * Along with the constructor field above, filled on first use and reused by later calls, so
	 * the reflective lookup runs once per instance.
	 */
	private Method spawnParticleMethod = null;
	/**
	 * 30*30 = 900, so a player exactly 30 blocks away still gets the particles and one 30.1 blocks
	 * away does not.
	 */
	private final int RADIUS = 30*30; // Squared distance, avoids the sqrt

	/**
	 * Full per-player form that every overload above ends in. block is read only for the crack and
	 * dust particles and may be a Block, BlockState, MaterialData, Material or ItemStack.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void spawnParticle(Player player, Particle particle, double x, double y, double z, int amount, double xOff,
			double yOff, double zOff, double speed, Object block) {
		// Skip players that are too far away
		Location loc = player.getLocation();
		// Example: a player at (10, 64, 10) and a particle at (30, 64, 25) give 400 + 0 + 225 =
		// 625, which is not above 900, so it is sent.
		double xCoord = loc.getX() - x, yCoord = loc.getY() - y, zCoord = loc.getZ() - z;
		if (xCoord * xCoord + yCoord * yCoord + zCoord * zCoord > RADIUS)
			return;

		// The fallback is chosen before the data and enum lookups, so those work on the particle
		// actually sent.
		particle = ensureCompatibility(particle);
		try {
			// Only major 8 builds the packet by hand; from major 9 on, which has the player particle
			// method, they go through the Bukkit API.
			if (compapi.getServerVersion().getMajor() == 8) {
				// On 1.8 send the packet directly
				// Prepare data field
				int[] data = new int[0];

				// Most particles send an empty data array; only the three types below encode the
				// block or item.
				if (particle.equals(Particle.BLOCK_CRACK)) {
					int blockId = 0;
					byte blockData = 0;
					if (block instanceof Block) {
						blockId = ((Block) block).getTypeId();
						blockData = ((Block) block).getData();
					} else if (block instanceof MaterialData) {
						blockId = ((MaterialData) block).getItemTypeId();
						blockData = ((MaterialData) block).getData();
					} else if (block instanceof BlockState) {
						blockId = ((BlockState) block).getTypeId();
						blockData = ((BlockState) block).getRawData();
					} else if (block instanceof Material) {
						blockId = ((Material) block).getId();
						blockData = 0;
					} else if (block instanceof ItemStack) {
						blockId = ((ItemStack) block).getTypeId();
						blockData = ((ItemStack) block).getData().getData();
					}
					// The block id goes in the low 12 bits and the data value in the bits above.
					// Example: id 35 with data 14 gives 35 | (14 << 12) = 57379. With no matching
					// block object both stay 0.
					data = new int[] { (blockId & 0xfff) | blockData << 12 };
				} else if (particle.equals(Particle.BLOCK_DUST)) {
					if(block instanceof Material) {
						Material mat = (Material) block;
						// A Material alone is sent as its raw id, not packed with a data value.
						data = new int[] {mat.getId()};
					} else if (block instanceof Block) {
						int blockId = ((Block) block).getTypeId();
						byte blockData = ((Block) block).getData();
						data = new int[] { (blockId & 0xfff) | blockData << 12 };
					} else if (block instanceof BlockState) {
						int blockId = ((BlockState) block).getTypeId();
						byte blockData = ((BlockState) block).getRawData();
						data = new int[] { (blockId & 0xfff) | blockData << 12 };
					} else if (block instanceof MaterialData) {
						int blockId = ((MaterialData) block).getItemTypeId();
						byte blockData = ((MaterialData) block).getData();
						data = new int[] { (blockId & 0xfff) | blockData << 12 };
					} else if (block instanceof ItemStack) {
						int blockId = ((ItemStack) block).getTypeId();
						byte blockData = ((ItemStack) block).getData().getData();
						data = new int[] { (blockId & 0xfff) | blockData << 12 };
					}
					// A block of any other type, or null, leaves the array empty, so a single 0 is
					// sent instead.
					if(data.length == 0) {
						data = new int[] {0};
					}
				} else if (particle.equals(Particle.ITEM_CRACK)) {
					if (block instanceof ItemStack) {
						ItemStack item = (ItemStack) block;
						if (item == null)
							item = new ItemStack(Material.STONE_PICKAXE);
						// Item particles send id and data as two separate ints rather than one
						// packed value.
						data = new int[] { item.getData().getItemTypeId(), item.getData().getData() };
						
						
					} else if(block instanceof Material) {
						Material mat = (Material) block;
						data = new int[] { mat.getId(), 0 };
					} else if(block instanceof MaterialData) {
						int blockId = ((MaterialData) block).getItemTypeId();
						byte blockData = ((MaterialData) block).getData();
						data = new int[] { blockId, blockData };
					} else if (block instanceof Block) {
						int blockId = ((Block) block).getTypeId();
						byte blockData = ((Block) block).getData();
						data = new int[] { blockId, blockData};
					} else if (block instanceof BlockState) {
						int blockId = ((BlockState) block).getTypeId();
						byte blockData = ((BlockState) block).getRawData();
						data = new int[] { blockId, blockData };
					}
					
					if(data.length == 0) {
						// Unmatched or null input falls back to two zeros, matching the two-int
						// form above.
						data = new int[] { 0, 0};
					}
				}

				// Resolve the NMS particle enum
				Class<?> enumClass = nmsapi.getNMSClass("EnumParticle");
				// The lookup is by name, so the Particle constant's toString must match a constant
				// in the server's EnumParticle; otherwise valueOf throws and the catch below
				// prints it.
				Enum particleEnum = Enum.valueOf((Class<Enum>) enumClass, particle.toString());

				// Create the packet
				if (particleConstructor == null)
					particleConstructor = nmsapi.getNMSClass("PacketPlayOutWorldParticles").getConstructor(enumClass,
							boolean.class, float.class, float.class, float.class, float.class, float.class, float.class,
							float.class, int.class, int[].class);

				// Coordinates, offsets and speed are narrowed to float for the packet constructor;
				// the boolean is passed as true on every call.
				Object packet = particleConstructor.newInstance(particleEnum, true, (float) x, (float) y,
						(float) z, (float) xOff, (float) yOff, (float) zOff, (float) speed, amount, data);
				packetapi.sendPacket(player, packet);
			} else if (compapi.getServerVersion().getMajor() >= 9) {
				// Loaded by name, so this class has no compile-time reference to the Bukkit
				// Particle enum.
				Class<?> particleClass = Class.forName("org.bukkit.Particle");
				Enum particleEnum = Enum.valueOf((Class<Enum>) particleClass, particle.toString());
				if (spawnParticleMethod == null)
					spawnParticleMethod = Player.class.getDeclaredMethod("spawnParticle", particleClass, double.class,
							double.class, double.class, int.class, double.class, double.class, double.class,
							double.class, Object.class);
				// The block object is handed over unchanged as the particle data; Bukkit decides
				// how to read it.
				spawnParticleMethod.invoke(player, particleEnum, x, y, z, amount, xOff, yOff, zOff, speed, block);
			}
		} catch (Exception exc) {
			// Failures are printed and swallowed, so in the world overload the loop goes on to the
			// next player.
			exc.printStackTrace();
		}
	}

	/**
	 * Follows getFallback while the particle needs a newer version than the server runs. After the
	 * sixth step the loop breaks and returns that particle even if it is still too new.
	 */
	public Particle ensureCompatibility(Particle part) {
		int times = 0;
		// Example: a particle available from a higher version number than the server's, whose
		// fallback is available on it, is swapped once and the loop ends.
		while (part.getAvailableIn().getVernumber() > compapi.getServerVersion().getVernumber()) {
			part = part.getFallback();
			times++;
			if (times > 5)
				break; // Give up after a few fallbacks
		}
		return part;
	}

	// SHAPES
	public void circle(Location center, double radius, Particle part, Player target) {
		// Calculate particle amount
		int amount = (int) (radius * Math.PI * 2 / 0.5);
		// One particle per half block of circumference. Example: radius 2 gives (int)(4π / 0.5) =
		// 25 particles, 2π/25 radians apart. Below radius 0.08 the count is 0 and nothing is
		// drawn.
		double addition = Math.PI * 2 / amount;

		double angle = 0;
		double centX = center.getX(), centZ = center.getZ();
		for (int i = 0; i < amount; i++, angle += addition) {
			// The circle lies flat at the centre's height, in the x/z plane.
			spawnParticle(target, part, centX + Math.cos(angle) * radius, center.getY(), centZ + Math.sin(angle) * radius, 1,
					0, 0, 0, 0);
		}
	}

	public void circle(Location center, double radius, Particle part) {
		// Sends to every online player, not only those in the centre's world; the distance check
		// inside decides who sees it.
		for (Player l : Bukkit.getOnlinePlayers()) {
			circle(center, radius, part, l);
		}
	}

	// Line from 1 loc to another
	public void line(Location start, Location end, int amount, Particle part, Player target) {
		// Calculate the offset of each iteration
		Location dif = new Location(start.getWorld(), start.getX() - end.getX(), start.getY() - end.getY(),
				start.getZ() - end.getZ());
		// Walks from end toward start. With amount 4 the particles land at end and at 1/4, 2/4 and
		// 3/4 of the way; start itself is not drawn.
		Location loc = end.clone();
		// Dividing by amount before the loop gives the per-step offset; with amount 0 the loop
		// runs no times.
		dif.setX(dif.getX() / amount);
		dif.setY(dif.getY() / amount);
		dif.setZ(dif.getZ() / amount);
		for (int i = 0; i < amount; i++) {
			spawnParticle(target, part, loc, 1, 0, 0, 0, 0);
			loc.setX(loc.getX() + dif.getX());
			loc.setY(loc.getY() + dif.getY());
			loc.setZ(loc.getZ() + dif.getZ());
		}
	}

	public void line(Location start, Location end, int amount, Particle part) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			line(start, end, amount, part, player);
		}
	}

	public void line(Location start, Location end, Particle part, Player target, double perBlock) {
		double xDiff = Math.abs(start.getX() - end.getX()), yDiff = Math.abs(start.getY() - end.getY()),
				zDiff = Math.abs(start.getZ() - end.getZ());
		// The count is distance times perBlock, cut to an int. Example: a 5-block line with
		// perBlock 2 gives 10 particles.
		line(start, end, (int) (Math.sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff) * perBlock), part, target);
	}

	public void line(Location start, Location end, Particle part, double perBlock) {
		double xDiff = Math.abs(start.getX() - end.getX()), yDiff = Math.abs(start.getY() - end.getY()),
				zDiff = Math.abs(start.getZ() - end.getZ());
		// The distance is worked out once and shared by every player's call.
		double sqrt = Math.sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff);
		for (Player player : Bukkit.getOnlinePlayers()) {
			line(start, end, (int) (sqrt * perBlock), part, player);
		}
	}

	public void cube(Location corner1, Location corner2, Particle part, double offset, Player target) {
		// A cube has 12 edges, one line for each
		Location low = new Location(corner1.getWorld(), Math.min(corner1.getX(), corner2.getX()),
				Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
		// The corners are sorted so corner1 holds every minimum and corner2 every maximum, then
		// each is pushed outward by offset.
		corner2 = new Location(corner1.getWorld(), Math.max(corner1.getX(), corner2.getX()),
				Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()))
						.add(offset, offset, offset);
		// Location.add changes low itself, and corner1 now points to that same object.
		corner1 = low.add(-offset, -offset, -offset);

		// Three particles per whole block of span. Example: corners (0,0,0) and (2,1,2) with
		// offset 0.2 become (-0.2,-0.2,-0.2) and (2.2,1.2,2.2), so floors -1 and 2 give 9
		// particles along x and floors -1 and 1 give 6 along y.
		int xDiff = Math.abs((int) Math.floor(corner1.getX()) - (int) Math.floor(corner2.getX())) * 3,
				yDiff = Math.abs((int) Math.floor(corner1.getY()) - (int) Math.floor(corner2.getY())) * 3,
				zDiff = Math.abs((int) Math.floor(corner1.getZ()) - (int) Math.floor(corner2.getZ())) * 3;

		// The corners of the cube
		Location a = corner1.clone(), b = corner1.clone(), c = corner1.clone(), d = corner1.clone();
		// a to d lie at corner1's height and take each mix of its x/z with corner2's; e to h
		// mirror them at corner2's height, so a sits below h, b below g, c below f and d below e.
		b.setX(corner2.getX());
		c.setZ(corner2.getZ());
		d.setX(corner2.getX());
		d.setZ(corner2.getZ());
		// Corners of the top face
		Location e = corner2.clone(), f = corner2.clone(), g = corner2.clone(), h = corner2.clone();
		f.setX(corner1.getX());
		g.setZ(corner1.getZ());
		h.setX(corner1.getX());
		h.setZ(corner1.getZ());

		// Four bottom edges, four vertical edges, then four top edges; each uses the step count of
		// the axis it runs along.
		line(a, b, xDiff, part, target);
		line(a, c, zDiff, part, target);
		line(c, d, xDiff, part, target);
		line(b, d, zDiff, part, target);

		line(a, h, yDiff, part, target);
		line(b, g, yDiff, part, target);
		line(c, f, yDiff, part, target);
		line(d, e, yDiff, part, target);

		line(e, f, xDiff, part, target);
		line(e, g, zDiff, part, target);
		line(f, h, zDiff, part, target);
		line(g, h, xDiff, part, target);
	}

	public void cube(Location corner1, Location corner2, Particle part, double offset) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			cube(corner1, corner2, part, offset, player);
		}
	}

	public void cube(Location corner1, Location corner2, Particle part) {
		// 0.2 pushes the outline outward on every side, so particles are not drawn flush with the
		// corners given.
		cube(corner1, corner2, part, 0.2);
	}

	public void cube(Location corner1, Location corner2, Particle part, Player target) {
		cube(corner1, corner2, part, 0.2, target);
	}
}
