/*
 * Reports "true" when the online player's held item resolves to a storage through the manager, and
 * "false" otherwise, including for offline players and empty hands.
 */
package zenveza.mtbackpack.placeholders;

import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;

public class HoldingBackpackPlaceholder extends RegisterablePlaceholder{

	private AbstractStorageManager manager;

	public HoldingBackpackPlaceholder(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	@Override
	public String getIdentifier() {
		return "holding";
	}

	@Override
	public String getPlaceholder(OfflinePlayer player, String preArg) {
		if (!player.isOnline())
			return "false";
		ItemStack inHand = player.getPlayer().getItemInHand();
		// A null item and air both count as an empty hand, and both are checked before the manager
		// lookup.
		if (inHand == null || inHand.getType().equals(Material.AIR))
			return "false";
		AbstractStorage result = manager.fromItem(inHand, true);
		if (result == null)
			return "false";
		// Only the existence of a storage matters here; its size and type are ignored.
		return "true";
	}

}
