package com.vk2gpz.vkbackpack;

import org.bukkit.entity.Player;

import zenveza.mtbackpack.classes.BackpackFunneller;

/**
 * Carries the class name of the VKBackPack plugin, whose backpacks AutoSell knows how to fill.
 * Answers from MTBackpack's funneller instead, so AutoSell's backpack support sees these storages.
 */
public class VKBackPack {

	private static VKBackPack instance;

	private BackpackFunneller funneller;

	public VKBackPack(BackpackFunneller funneller) {
		this.funneller = funneller;
		// The static method reads this instance.
		instance = this;
	}

	/**
	 * True when the player carries at least one storage, the same rule as
	 * MTBackpackAPI.hasBackpack. False while no instance has been built.
	 */
	public static boolean hasBackPack(Player player) {
		if (instance == null)
			return false;
		return !instance.funneller.getCacheFor(player.getUniqueId()).isEmpty();
	}
}
