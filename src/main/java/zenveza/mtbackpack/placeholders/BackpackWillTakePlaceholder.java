/*
 * Answers "true" or "false" for whether the held storage can take an extra number of slots given
 * in preArg. Sacks always can, and backpacks only while their size plus that number stays within
 * 54; anything else, or no storage, gives "false".
 */
package zenveza.mtbackpack.placeholders;

import raltetia.MTBackpack.mlib.classes.RegisterablePlaceholder;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.Sack;

public class BackpackWillTakePlaceholder extends RegisterablePlaceholder{

	private AbstractStorageManager manager;

	public BackpackWillTakePlaceholder(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	@Override
	public String getIdentifier() {
		return "bpadmitssize";
	}

	@Override
	public String getPlaceholder(OfflinePlayer player, String preArg) {
		if (!player.isOnline())
			return "false";
		ItemStack inHand = player.getPlayer().getItemInHand();
		if (inHand == null || inHand.getType().equals(Material.AIR))
			return "false";
		AbstractStorage result = manager.fromItem(inHand, true);
		if (result == null)
			return "false";
		// Sacks are accepted without reading or checking the requested amount.
		if (result instanceof Sack)
			return "true";
		if (result instanceof Backpack) {
			try {
				// The amount is the second underscore-separated piece of preArg, so "x_9" gives 9.
				// A missing piece, a non-numeric piece or a null preArg lands in the catch and
				// yields "false".
				int extra = Integer.parseInt(preArg.split("_")[1]);
				// With size 45 and extra 9 the sum is 54, which passes. Extra 10 gives 55, which
				// returns "false".
				return ((result.getSize() + extra) <= 54) + "";
			}catch(NumberFormatException | ArrayIndexOutOfBoundsException | NullPointerException e) {
				return "false";
			}
		}
		return "false";
	}

}
