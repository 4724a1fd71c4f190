// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.material;

import org.bukkit.Material;

/**
 * The legacy (pre-1.13) type and data value of an item or block.
 */
public class MaterialData {
	private final Material type;
	private byte data = 0;

	@Deprecated
	public MaterialData(final Material type, final byte data) {
		this.type = type;
		this.data = data;
	}

	@Deprecated
	public byte getData() {
		return data;
	}

	/**
	 * Removed from the API in 1.13 (kept with its 1.12.2 signature for the legacy branches):
	 * modern materials have no id, so this throws like Material.getId().
	 */
	@Deprecated
	public int getItemTypeId() {
		return type.getId();
	}
}
