// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.config;

/**
 * The plugin's messages, with '&' colour codes.
 */
public enum Lang {

	MSG_NOPERMISSION("&cYou don't have permission to do that."),
	MSG_PLAYERONLY("&cOnly players can do that."),
	MSG_ERROR("&cAn error occurred, please try again."),
	MSG_WORLDBANNED("&cShops are disabled in world %world%."),
	MSG_GAMEMODEBANNED("&cShops are disabled in game mode %gamemode%."),
	MSG_SELLALL_INVALIDSHOP("&cThere is no shop with that id."),
	MSG_SELLALL_NOITEMS("&cYou have no items to sell."),
	MSG_SELLALL_SOLD("&aSold %quantity% items for %price%."),
	MSG_SELLHAND_NOITEM("&cYou have no item in your hand."),
	MSG_SELLHAND_INVALIDQUANTITY("&cInvalid quantity, enter a number from 1 to %max%."),
	MSG_SELLHAND_CANNOTSELL("&cThis item cannot be sold."),
	MSG_SELLHAND_MULTIPLEQUANTITYONLY("&cYou can only sell a quantity that divides %quantity%."),
	MSG_SELLHAND_SOLD("&aSold %quantity% x %item% for %price%."),
	MSG_SELLHANDALL_SOLD("&aSold %quantity% x %item% for %price%.");

	private final String message;

	Lang(String message) {
		this.message = message;
	}

	/**
	 * The message text (colour codes still as '&').
	 */
	public String toMsg() {
		return message;
	}
}
