// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.player;

/**
 * A player's shop data (limits, stats); the stand-in keeps none.
 */
public class PlayerData {
}
