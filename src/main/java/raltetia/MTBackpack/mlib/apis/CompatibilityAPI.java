package raltetia.MTBackpack.mlib.apis;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.Bukkit;

/**
 * Tells which Minecraft release the server runs and which package tag its internals use.
 */
public class CompatibilityAPI {

	/**
	 * The releases whose differences the library and its plugins care about. A server release
	 * maps to the highest constant of its major that it reaches, e.g. 1.16.5 to v1_16_1.
	 */
	@AllArgsConstructor
	public enum Versions {
		v1_8(8, 0),
		v1_9_2(9, 2),
		v1_10_2(10, 2),
		v1_11_2(11, 2),
		v1_12_2(12, 2),
		v1_13(13, 0),
		v1_14(14, 0),
		v1_15(15, 0),
		v1_16_1(16, 1),
		v1_17(17, 0),
		v1_18(18, 0),
		v1_18_1(18, 1),
		v1_18_2(18, 2),
		v1_19(19, 0);

		/**
		 * The middle number of the release, 16 for 1.16.5.
		 */
		@Getter
		private int major;
		private int patch;

		/**
		 * Orders the constants: major * 100 + patch, so 1.9.2 gives 902.
		 */
		public int getVernumber() {
			return major * 100 + patch;
		}

		public boolean higherThanOr(Versions other) {
			return getVernumber() >= other.getVernumber();
		}

		public boolean lowerThanOr(Versions other) {
			return getVernumber() <= other.getVernumber();
		}

		/**
		 * The highest constant of that major not above the patch. A patch below every constant of
		 * its major still gets the lowest one of that major, so the major stays right. Releases
		 * outside the list get the nearest end.
		 */
		private static Versions of(int major, int patch) {
			Versions found = null;
			for (Versions v : values()) {
				if (v.major != major)
					continue;
				// Constants are listed in ascending order, so a later fitting one replaces an
				// earlier one. 1.18.1 takes v1_18, then v1_18_1, and skips v1_18_2. The first
				// constant of the major is kept even when its patch is higher, so 1.9.0 gives
				// v1_9_2.
				if (found == null || v.patch <= patch)
					found = v;
			}
			if (found != null)
				return found;
			Versions[] all = values();
			// Relies on values() being ascending. A major below 8 gets v1_8, and any major above
			// the list, e.g. 1.20, gets v1_19.
			return major < all[0].major ? all[0] : all[all.length - 1];
		}
	}

	private Versions serverVersion = null;

	/**
	 * Read once from the Bukkit version, e.g. "1.16.5-R0.1-SNAPSHOT" gives v1_16_1.
	 */
	public Versions getServerVersion() {
		if (serverVersion == null) {
			String[] numbers = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
			int major = Integer.parseInt(numbers[1]);
			// A release without a third number, such as "1.19", counts as patch 0.
			int patch = numbers.length > 2 ? Integer.parseInt(numbers[2]) : 0;
			serverVersion = Versions.of(major, patch);
		}
		return serverVersion;
	}

	/**
	 * The package tag of the server implementation, e.g. "v1_16_R3" for
	 * org.bukkit.craftbukkit.v1_16_R3.CraftServer.
	 */
	public String getNMSVersion() {
		String name = Bukkit.getServer().getClass().getName();
		String pkg = name.substring(0, name.lastIndexOf('.'));
		return pkg.substring(pkg.lastIndexOf('.') + 1);
	}
}
