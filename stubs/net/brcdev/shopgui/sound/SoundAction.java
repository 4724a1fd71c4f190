// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.sound;

/**
 * The moments a sound may be played at (configured in config.yml, "sounds").
 */
public enum SoundAction {
	SELL_ITEM,
	SELL_ALL_ITEM
}
