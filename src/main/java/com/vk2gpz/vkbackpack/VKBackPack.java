package com.vk2gpz.vkbackpack;

import org.bukkit.entity.Player;

import zenveza.mtbackpack.classes.BackpackFunneller;

/**
 * Carries the class name of the VKBackPack plugin, whose backpacks AutoSell knows how to fill.
 * Answers from MTBackpack's funneller instead, so AutoSell's backpack support sees these storages.
 */
public class VKBackPack {

	// Set by the constructor; the static method reads it.
	private static BackpackFunneller funneller;

	public VKBackPack(BackpackFunneller funneller) {
		// The field is static, so every instance shares it and the most recent constructor call
		// replaces any funneller passed before.
		VKBackPack.funneller = funneller;
	}

	/**
	 * True when the player carries at least one storage, the same rule as
	 * MTBackpackAPI.hasBackpack. False while no instance has been built.
	 */
	public static boolean hasBackPack(Player player) {
		return funneller != null && !funneller.getCacheFor(player.getUniqueId()).isEmpty();
	}
}
