package raltetia.MTBackpack.mlib.nbt;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import raltetia.MTBackpack.mlib.apis.NMSAPI;

import org.bukkit.inventory.ItemStack;

/**
 * Collects NBT values and writes them onto copies of items through reflection on server
 * internals, the counterpart of TagReader. Uses the internal names up to 1.17.
 */
public class TagWriter {

	private NMSAPI nmsapi;
	/**
	 * Tag name to value, written in the order they were given; a later value for the same name
	 * replaces the earlier one.
	 */
	private Map<String, Object> tags = new LinkedHashMap<>();

	public TagWriter(NMSAPI nmsapi) {
		this.nmsapi = nmsapi;
	}

	public TagWriter tagString(String name, String value) {
		// Both setters write to the same map, so a name given first as a string and then as an int
		// is written as an int.
		tags.put(name, value);
		return this;
	}

	public TagWriter tagInt(String name, int value) {
		tags.put(name, value);
		return this;
	}

	/**
	 * Returns a copy of the item carrying the collected tags besides the ones it had. The item
	 * itself is not changed. A null item gives null; if the server internals cannot be reached
	 * the item comes back untouched.
	 */
	public ItemStack applyOn(ItemStack item) {
		if (item == null)
			return null;
		try {
			Object nmsItem = nmsapi.convertToNMSItemStack(item);
			if (nmsItem == null)
				return item;
			Method getTag = nmsItem.getClass().getMethod("getTag");
			Object compound = getTag.invoke(nmsItem);
			// An item without a tag gets a fresh compound of the type getTag returns.
			if (compound == null)
				compound = getTag.getReturnType().getConstructor().newInstance();

			for (Map.Entry<String, Object> tag : tags.entrySet()) {
				// Integers go through setInt. Only the two setters fill the map, so any other
				// value is a String.
				if (tag.getValue() instanceof Integer)
					compound.getClass().getMethod("setInt", String.class, int.class).invoke(compound, tag.getKey(),
							tag.getValue());
				else
					compound.getClass().getMethod("setString", String.class, String.class).invoke(compound,
							tag.getKey(), tag.getValue());
			}
			// setTag is looked up by getTag's return type, so the compound class read is the one
			// written back.
			nmsItem.getClass().getMethod("setTag", getTag.getReturnType()).invoke(nmsItem, compound);

			// asBukkitCopy builds a new Bukkit item, so the result carries the tags and the
			// argument does not.
			return (ItemStack) nmsapi.getCraftClass("inventory.CraftItemStack")
					.getMethod("asBukkitCopy", nmsItem.getClass()).invoke(null, nmsItem);
		} catch (Exception e) {
			// Any reflection failure, such as a missing method, is printed, and the item comes
			// back unchanged.
			e.printStackTrace();
		}
		return item;
	}
}
