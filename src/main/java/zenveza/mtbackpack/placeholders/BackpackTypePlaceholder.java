/*
 * Renders the kind of storage held in hand as the lowercased simple class name of the resolved
 * storage, or the text "null" when none is resolved.
 */
package zenveza.mtbackpack.placeholders;

import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;

public class BackpackTypePlaceholder extends RegisterablePlaceholder{

	private AbstractStorageManager manager;

	public BackpackTypePlaceholder(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	@Override
	public String getIdentifier() {
		return "bptype";
	}

	@Override
	public String getPlaceholder(OfflinePlayer player, String preArg) {
		// Each miss returns the string "null", not a Java null, so the placeholder always yields
		// text.
		if (!player.isOnline())
			return "null";
		ItemStack inHand = player.getPlayer().getItemInHand();
		if (inHand == null || inHand.getType().equals(Material.AIR))
			return "null";
		AbstractStorage result = manager.fromItem(inHand, true);
		if (result == null)
			return "null";
		// The name comes from the runtime class, so a storage whose class is exactly Backpack
		// yields "backpack" and one whose class is Sack yields "sack".
		return result.getClass().getSimpleName().toLowerCase();
	}

}
