package raltetia.MTBackpack.mlib.apis;

import java.lang.reflect.Method;

import raltetia.MTBackpack.mlib.nbt.TagReader;
import raltetia.MTBackpack.mlib.nbt.TagWriter;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/**
 * Reaches the server internals of the running version by reflection only, so the library links
 * against the Bukkit API alone.
 */
public class NMSAPI {

	private CompatibilityAPI compapi;

	/**
	 * CraftItemStack.asNMSCopy, resolved on first use.
	 */
	private Method asNMSCopy = null;

	public NMSAPI(CompatibilityAPI compapi) {
		this.compapi = compapi;
	}

	/**
	 * A class of the versioned server package, e.g. "NBTTagCompound" gives
	 * net.minecraft.server.v1_16_R3.NBTTagCompound.
	 */
	public Class<?> getNMSClass(String name) throws ClassNotFoundException {
		// Throws ClassNotFoundException when the tagged package has no class of that name.
		return Class.forName("net.minecraft.server." + compapi.getNMSVersion() + "." + name);
	}

	/**
	 * A class of the versioned CraftBukkit package, e.g. "inventory.CraftItemStack".
	 */
	public Class<?> getCraftClass(String name) throws ClassNotFoundException {
		return Class.forName("org.bukkit.craftbukkit." + compapi.getNMSVersion() + "." + name);
	}

	/**
	 * The server's copy of the item, or null when the conversion fails.
	 */
	public Object convertToNMSItemStack(ItemStack item) {
		try {
			// Cached only once the lookup succeeds, so a failed lookup is tried again on the next
			// call.
			if (asNMSCopy == null)
				asNMSCopy = getCraftClass("inventory.CraftItemStack").getMethod("asNMSCopy", ItemStack.class);
			// asNMSCopy is static, so the call needs no target.
			return asNMSCopy.invoke(null, item);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The server's own entity behind the Bukkit one (its getHandle()), or null when that fails.
	 */
	public Object convertToNMSEntity(Entity entity) {
		try {
			// Looked up on the runtime class on every call, because each entity type has its own
			// CraftBukkit class.
			Method getHandle = entity.getClass().getMethod("getHandle");
			getHandle.setAccessible(true);
			return getHandle.invoke(entity);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public TagReader read(ItemStack item) {
		// Each call builds a new reader, and each write() builds a new writer.
		return new TagReader(compapi, this, item);
	}

	public TagWriter write() {
		return new TagWriter(this);
	}
}
