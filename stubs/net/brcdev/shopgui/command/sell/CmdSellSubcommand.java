// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.command.sell;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.core.BSubCommand;

/**
 * A subcommand of /sell, with the plugin at hand.
 */
public abstract class CmdSellSubcommand extends BSubCommand {

	protected ShopGuiPlugin main;

	public CmdSellSubcommand() {
		this.main = ShopGuiPlugin.getInstance();
	}
}
