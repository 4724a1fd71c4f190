// Stand-in for CraftBukkit (Spigot 1.16.5, package v1_16_R3): the item meta implementation.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_16_R3.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.DelegateDeserialization;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The meta of every item but a player head: display name, lore and the item's custom tags (the
 * NBT compound that CraftItemStack.asNMSCopy hands out as the server item's tag). Custom model
 * data is the tag "CustomModelData", as in the game. Written to configurations under the alias
 * "ItemMeta" with its "meta-type"; the custom tags other than the model data go under
 * "custom-tags" (booleans as true/false).
 */
@DelegateDeserialization(CraftMetaItem.SerializableMeta.class)
public class CraftMetaItem implements ItemMeta {
	static final String CUSTOM_MODEL_DATA = "CustomModelData";

	private String displayName;
	private List<String> lore;
	/** Never null; empty when the item has no custom tag. */
	NBTTagCompound tags = new NBTTagCompound();

	CraftMetaItem(CraftMetaItem meta) {
		if (meta == null)
			return;
		this.displayName = meta.displayName;
		if (meta.lore != null)
			this.lore = new ArrayList<>(meta.lore);
		this.tags = meta.tags.clone();
	}

	CraftMetaItem(Map<String, Object> map) {
		Object name = map.get("display-name");
		if (name != null)
			setDisplayName(name.toString());
		Object lore = map.get("lore");
		if (lore instanceof Iterable) {
			List<String> lines = new ArrayList<>();
			for (Object line : (Iterable<?>) lore)
				lines.add(line == null ? "" : line.toString());
			setLore(lines);
		}
		Object modelData = map.get("custom-model-data");
		if (modelData instanceof Number)
			tags.setInt(CUSTOM_MODEL_DATA, ((Number) modelData).intValue());
		Object custom = map.get("custom-tags");
		if (custom instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) custom).entrySet()) {
				String key = entry.getKey().toString();
				Object value = entry.getValue();
				if (value instanceof Boolean)
					tags.setBoolean(key, (Boolean) value);
				else if (value instanceof Number)
					tags.setInt(key, ((Number) value).intValue());
				else if (value != null)
					tags.setString(key, value.toString());
			}
		}
	}

	@Override
	public boolean hasDisplayName() {
		return displayName != null;
	}

	@Override
	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	@Override
	public void setDisplayName(String name) {
		this.displayName = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	/**
	 * Null lines become "".
	 */
	@Override
	public void setLore(List<String> lore) {
		if (lore == null || lore.isEmpty()) {
			this.lore = null;
			return;
		}
		this.lore = new ArrayList<>();
		for (String line : lore)
			this.lore.add(line == null ? "" : line);
	}

	public boolean hasCustomModelData() {
		return tags.hasKeyOfType(CUSTOM_MODEL_DATA, 99);
	}

	/**
	 * Whether this meta can sit on an item of that type.
	 */
	boolean applicableTo(Material type) {
		return type != Material.AIR;
	}

	boolean isEmpty() {
		return displayName == null && lore == null && tags.isEmpty();
	}

	String getMetaType() {
		return "UNSPECIFIC";
	}

	/**
	 * Whether the parts every meta has are equal.
	 */
	boolean equalsCommon(CraftMetaItem that) {
		return (displayName == null ? that.displayName == null : displayName.equals(that.displayName))
				&& (lore == null ? that.lore == null : lore.equals(that.lore)) && tags.equals(that.tags);
	}

	/**
	 * Whether this meta's own parts are absent or equal in the other meta.
	 */
	boolean notUncommon(CraftMetaItem meta) {
		return true;
	}

	@Override
	public final boolean equals(Object object) {
		if (object == this)
			return true;
		if (!(object instanceof CraftMetaItem))
			return false;
		CraftMetaItem that = (CraftMetaItem) object;
		return equalsCommon(that) && notUncommon(that) && that.notUncommon(this);
	}

	@Override
	public final int hashCode() {
		return applyHash();
	}

	int applyHash() {
		int hash = 3;
		hash = 61 * hash + (displayName != null ? displayName.hashCode() : 0);
		hash = 61 * hash + (lore != null ? lore.hashCode() : 0);
		hash = 61 * hash + tags.hashCode();
		return hash;
	}

	@Override
	public CraftMetaItem clone() {
		try {
			CraftMetaItem clone = (CraftMetaItem) super.clone();
			if (lore != null)
				clone.lore = new ArrayList<>(lore);
			clone.tags = tags.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(SerializableMeta.TYPE_FIELD, getMetaType());
		serialize(map);
		return map;
	}

	void serialize(Map<String, Object> map) {
		if (hasDisplayName())
			map.put("display-name", displayName);
		if (hasLore())
			map.put("lore", new ArrayList<>(lore));
		if (hasCustomModelData())
			map.put("custom-model-data", tags.getInt(CUSTOM_MODEL_DATA));
		// Other custom tags go under "custom-tags" as plain values; CraftBukkit writes the tags it
		// does not handle under "internal", as one encoded NBT string.
		Map<String, Object> custom = new LinkedHashMap<>();
		for (String key : tags.getKeys()) {
			if (key.equals(CUSTOM_MODEL_DATA))
				continue;
			if (tags.hasKeyOfType(key, 8))
				custom.put(key, tags.getString(key));
			else if (tags.hasKeyOfType(key, 1))
				custom.put(key, tags.getBoolean(key));
			else custom.put(key, tags.getInt(key));
		}
		if (!custom.isEmpty())
			map.put("custom-tags", custom);
	}

	/**
	 * Reads any item meta back from a configuration by its "meta-type".
	 */
	@SerializableAs("ItemMeta")
	public static final class SerializableMeta implements ConfigurationSerializable {
		static final String TYPE_FIELD = "meta-type";

		public static ItemMeta deserialize(Map<String, Object> map) {
			if (map == null)
				throw new IllegalArgumentException("Cannot deserialize null map");
			Object type = map.get(TYPE_FIELD);
			if ("UNSPECIFIC".equals(type))
				return new CraftMetaItem(map);
			if ("SKULL".equals(type))
				return new CraftMetaSkull(map);
			// Only these two kinds can be read here; CraftBukkit reads all of its meta kinds.
			throw new IllegalArgumentException("Unknown meta type " + type);
		}

		@Override
		public Map<String, Object> serialize() {
			throw new AssertionError();
		}
	}
}
