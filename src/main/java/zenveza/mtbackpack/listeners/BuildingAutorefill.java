/*
 * When a main-hand block placement uses up the last item of a stack, this refills the hand from a
 * sack held in the off-hand, but only while the config flag "sacks-refilling" is on.
 */
package zenveza.mtbackpack.listeners;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Sack;

public class BuildingAutorefill extends Registerable {
	private AbstractStorageManager manager;

	public BuildingAutorefill(MLib lib, AbstractStorageManager manager) {
		super(lib);
		this.manager = manager;
	}

	@EventHandler(ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		if (!shouldApply())
			return;
		// Off-hand placements are skipped because the off-hand slot is where the sack is read
		// from.
		if (e.getHand().equals(EquipmentSlot.OFF_HAND))
			return;
		ItemStack is = e.getPlayer().getInventory().getItemInOffHand();
		AbstractStorage storage = manager.fromItem(is, false);
		if (storage == null)
			return;
		if (!(storage instanceof Sack))
			return;
		Sack s = (Sack) storage;
		if (s.getAmount() == 0)
			return;
		ItemStack inHand = e.getItemInHand();
		if (inHand == null)
			return;
		// The refill happens only when the placed stack is down to its last item.
		if (inHand.getAmount() != 1)
			return;
		if (!s.getItem().isSimilar(inHand))
			return;
		// Takes up to one full stack, e.g. a sack of 100 stone with a max stack of 64 gives 64 and
		// leaves 36.
		int max = Math.min(s.getAmount(), inHand.getMaxStackSize());
		s.setAmount(s.getAmount() - max);
		inHand.setAmount(max);
	}

	private boolean shouldApply() {
		return lib.getConfigurationAPI().getConfig().getBoolean("sacks-refilling");
	}
}
