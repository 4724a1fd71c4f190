// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.core;

import java.util.ArrayList;
import java.util.List;

import net.brcdev.shopgui.config.Lang;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A subcommand: the names that select it, its usage and permission, and its body {@link #execute()}.
 */
public abstract class BSubCommand {

	public List<String> aliases = new ArrayList<>();
	public String correctUsage;
	public String permission;
	public boolean senderMustBePlayer;

	protected CommandSender sender;
	protected Player player;
	protected String[] args;

	/**
	 * Runs the subcommand for this sender with the arguments after its name. With checks on, a sender that must be
	 * a player or lacks the permission is refused first.
	 */
	public void execute(CommandSender sender, String[] args, boolean checks) {
		if (checks) {
			if (senderMustBePlayer && !(sender instanceof Player)) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Lang.MSG_PLAYERONLY.toMsg()));
				return;
			}
			if (permission != null && !sender.hasPermission(permission)) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Lang.MSG_NOPERMISSION.toMsg()));
				return;
			}
		}
		this.sender = sender;
		this.player = sender instanceof Player ? (Player) sender : null;
		this.args = args;
		execute();
	}

	public abstract void execute();

	/**
	 * Sends the text, with '&' colour codes, to the sender.
	 */
	public void msg(String text) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
	}
}
