/*
 * Renders the size of the storage the player holds in hand as a placeholder value, and answers "0"
 * whenever no storage can be resolved.
 */
package zenveza.mtbackpack.placeholders;

import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;

public class BackpackSizePlaceholder extends RegisterablePlaceholder{

	private AbstractStorageManager manager;

	public BackpackSizePlaceholder(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	@Override
	public String getIdentifier() {
		return "bpsize";
	}

	@Override
	public String getPlaceholder(OfflinePlayer player, String preArg) {
		// An offline player has no live Player to read a held item from, so zero is reported
		// before getPlayer is called.
		if (!player.isOnline())
			return "0";
		ItemStack inHand = player.getPlayer().getItemInHand();
		if (inHand == null || inHand.getType().equals(Material.AIR))
			return "0";
		// A null result means the held item maps to no storage, and that also reports zero.
		AbstractStorage result = manager.fromItem(inHand, true);
		if (result == null)
			return "0";
		// Concatenating with an empty string turns the int size into text.
		return result.getSize() + "";
	}

}
