/*
 * Reads single int, string or boolean NBT values from a Bukkit item or entity by reflection into
 * the server's internal classes. Each constructor converts its Bukkit object through NMSAPI. It
 * then calls initializeMethods, which picks the NBT compound class, its three getters and the item
 * and entity accessors by the server's major version and stores them once in static fields. A
 * getter first fetches a compound: the item's own tag, or a new compound the entity writes its
 * data into. It then calls the resolved getter with the key and wraps the result in a tag object,
 * cached per name.
 */
package raltetia.MTBackpack.mlib.nbt;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;
import raltetia.MTBackpack.mlib.apis.NMSAPI;
import raltetia.MTBackpack.mlib.nbt.tags.BooleanTag;
import raltetia.MTBackpack.mlib.nbt.tags.CompoundTag;
import raltetia.MTBackpack.mlib.nbt.tags.IntTag;
import raltetia.MTBackpack.mlib.nbt.tags.StringTag;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class TagReader {

	/**
	 * Holds the wrapped result per key name, so each name is read from the underlying object once
	 * for the life of this reader; later changes to the item or entity are not seen through it.
	 */
	private Map<String, CompoundTag> knownTags = new HashMap<>();
	private NMSAPI nmsapi;
	private CompatibilityAPI compapi;
	private boolean isItem;
	private Object nmsObject;

	public TagReader(CompatibilityAPI compapi, NMSAPI nmsapi, ItemStack is) {
		this.nmsapi = nmsapi;
		this.compapi = compapi;
		this.nmsObject = nmsapi.convertToNMSItemStack(is);
		// Runs before isItem is assigned; initializeMethods reads only the two API fields set just
		// above, not isItem.
		initializeMethods();
		isItem = true;
	}

	public TagReader(CompatibilityAPI compapi, NMSAPI nmsapi, Entity en) {
		this.nmsapi = nmsapi;
		this.compapi = compapi;
		this.nmsObject = nmsapi.convertToNMSEntity(en);
		initializeMethods();
		isItem = false;
	}

	/**
	 * These reflection handles are static and shared by every reader, filled by the first reader
	 * that calls initializeMethods.
	 */
	private static Class<?> $NBTTagCompound;
	private static Method $ItemStack$getTag;
	private static Method entity_getTag;
	private static Method $NBTTagCompound$getInt;
	private static Method $NBTTagCompound$getString;
	private static Method $NBTTagCompound$getBoolean;
	private static boolean initialized = false;

	public void initializeMethods() {
		// The flag is set before any lookup, so the lookups run at most once per class load even
		// if one throws, and later readers reuse whatever was resolved.
		if (initialized == false) initialized = true;
		else return;
		
		try {

			// NBTTagCompound
			// Up to major 16 the classes come through NMSAPI's versioned lookup. From 17 on they
			// are loaded by their fixed package names.
			if (compapi.getServerVersion().getMajor() <= 16)
				$NBTTagCompound = nmsapi.getNMSClass("NBTTagCompound");
			else $NBTTagCompound = Class.forName("net.minecraft.nbt.NBTTagCompound");

			// Populate the getters on NBTTagCompound
			if (compapi.getServerVersion().getMajor() <= 17) {
				// Each getter takes the key as its only String parameter and is invoked on a
				// compound instance.
				$NBTTagCompound$getInt = $NBTTagCompound.getDeclaredMethod("getInt", String.class);
				$NBTTagCompound$getString = $NBTTagCompound.getDeclaredMethod("getString", String.class);
				$NBTTagCompound$getBoolean = $NBTTagCompound.getDeclaredMethod("getBoolean", String.class);
			} else { // 1.18+
				$NBTTagCompound$getInt = $NBTTagCompound.getDeclaredMethod("h", String.class);
				$NBTTagCompound$getString = $NBTTagCompound.getDeclaredMethod("l", String.class);
				$NBTTagCompound$getBoolean = $NBTTagCompound.getDeclaredMethod("b", String.class);
			}

			// ItemStack
			Class<?> $ItemStack = null;
			if (compapi.getServerVersion().getMajor() <= 16)
				$ItemStack = nmsapi.getNMSClass("ItemStack");
			else $ItemStack = Class.forName("net.minecraft.world.item.ItemStack");

			// Populate getTag on ItemStack
			if (compapi.getServerVersion().getMajor() <= 17) $ItemStack$getTag = $ItemStack.getDeclaredMethod("getTag");
			else if (compapi.getServerVersion().getMajor() <= 18) {
				// Within major 18 the accessor name depends on the exact release, so the full
				// version is compared rather than the major.
				CompatibilityAPI.Versions v = compapi.getServerVersion();
				if (v.equals(CompatibilityAPI.Versions.v1_18)) $ItemStack$getTag = $ItemStack.getDeclaredMethod("t");
				if (v.equals(CompatibilityAPI.Versions.v1_18_1)) $ItemStack$getTag = $ItemStack.getDeclaredMethod("t");
				if (v.equals(CompatibilityAPI.Versions.v1_18_2)) $ItemStack$getTag = $ItemStack.getDeclaredMethod("u");
			} else $ItemStack$getTag = $ItemStack.getDeclaredMethod("v");

			// Entity related compats
			Class<?> $Entity = null;
			// The method chosen after this class takes a compound argument that the getters pass
			// in to be filled; majors 8 to 15 share one name, 16 and 17 each have their own, and
			// any other major uses the last branch.
			if (compapi.getServerVersion().getMajor() <= 16)
				$Entity = nmsapi.getNMSClass("Entity");
			else $Entity = Class.forName("net.minecraft.world.entity.Entity");

			// Method that writes the entity's data into a given NBTTagCompound
			if (compapi.getServerVersion().getMajor() >= 8 && compapi.getServerVersion().getMajor() <= 15)
				entity_getTag = $Entity.getDeclaredMethod("c", $NBTTagCompound);
			else if (compapi.getServerVersion().getMajor() == 16)
				entity_getTag = $Entity.getDeclaredMethod("a_", $NBTTagCompound);
			else if (compapi.getServerVersion().getMajor() == 17)
				entity_getTag = $Entity.getDeclaredMethod("d", $NBTTagCompound);
			else entity_getTag = $Entity.getDeclaredMethod("f", $NBTTagCompound);

		} catch (NoSuchMethodException | SecurityException | ClassNotFoundException e) {
			// Lookup failures are printed and not rethrown, so construction still completes and
			// any handle not reached stays null.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null only when the converted object is null; otherwise a tag whose value is null
	 * when the item has no compound or the reflective call fails.
	 */
	public IntTag getInt(String name) {
		
		if(nmsObject == null) return null;
		
		// computeIfAbsent runs the lambda only on the first request for a name; later calls return
		// the stored tag.
		return (IntTag) knownTags.computeIfAbsent(name, (key) -> {
			try {
				if (isItem) {
					Object compound = $ItemStack$getTag.invoke(nmsObject);
					// An item with no tag compound yields a tag holding null rather than a null
					// tag.
					if (compound == null) return new IntTag(name, null);
					return new IntTag(name, ((Integer) $NBTTagCompound$getInt.invoke(compound, key)));
				} else {

					// Entities are read by building an empty compound with the no-argument
					// constructor and having the entity write its data into it.
					Object compound = $NBTTagCompound.getConstructor().newInstance();
					entity_getTag.invoke(nmsObject, compound);
					// Reflection returns the primitive result boxed, which is why the cast is to
					// Integer.
					return new IntTag(name, (Integer) $NBTTagCompound$getInt.invoke(compound, key));
				}
			} catch (Exception e) {
				// Any failure, including a null handle, is printed and falls through to the
				// null-valued tag below.
				e.printStackTrace();
			}
			return new IntTag(name, null);
		});
	}
	
	/**
	 * Same flow as getInt, using the string getter and the same per-name cache.
	 */
	public StringTag getString(String name) {
		
		if(nmsObject == null) return null;
		
		return (StringTag) knownTags.computeIfAbsent(name, (key) -> {
			try {
				if (isItem) {
					Object compound = $ItemStack$getTag.invoke(nmsObject);
					if (compound == null) return new StringTag(name, null);
					return new StringTag(name, (String) $NBTTagCompound$getString.invoke(compound, key));
				} else {
					Object compound = $NBTTagCompound.getConstructor().newInstance();
					entity_getTag.invoke(nmsObject, compound);
					return new StringTag(name, (String) $NBTTagCompound$getString.invoke(compound, key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new StringTag(name, null);
		});
	}
	
	/**
	 * Same flow as getInt, using the boolean getter and the same per-name cache.
	 */
	public BooleanTag getBoolean(String name) {
		
		if(nmsObject == null) return null;
		
			return (BooleanTag) knownTags.computeIfAbsent(name, (key) -> {
				try {
					if (isItem) {
						Object compound = $ItemStack$getTag.invoke(nmsObject);
						if (compound == null) return new BooleanTag(name, null);
						return new BooleanTag(name, ((Boolean) $NBTTagCompound$getBoolean.invoke(compound, key)));
					} else {
						
						Object compound = $NBTTagCompound.getConstructor().newInstance();
						entity_getTag.invoke(nmsObject, compound);
						return new BooleanTag(name, (Boolean) $NBTTagCompound$getBoolean.invoke(compound, key));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new BooleanTag(name, null);
			});
	}

}
