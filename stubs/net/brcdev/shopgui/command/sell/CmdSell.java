// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.command.sell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.brcdev.shopgui.core.BSubCommand;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The /sell command: /sell <subcommand> [args], dispatched to the first subcommand whose aliases hold the name;
 * plugin.yml's usage otherwise.
 */
public class CmdSell implements CommandExecutor {

	/**
	 * The subcommands, searched on every call.
	 */
	public final List<BSubCommand> subcommands = new ArrayList<>();

	public CmdSell() {
		subcommands.add(new CmdSellAll());
	}

	/**
	 * The subcommand one of whose aliases is this name (any case).
	 */
	public Optional<BSubCommand> findSubcommand(String name) {
		for (BSubCommand subcommand : subcommands)
			for (String alias : subcommand.aliases)
				if (alias.equalsIgnoreCase(name))
					return Optional.of(subcommand);
		return Optional.empty();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Optional<BSubCommand> subcommand = args.length == 0 ? Optional.<BSubCommand>empty() : findSubcommand(args[0]);
		if (!subcommand.isPresent())
			return false;
		subcommand.get().execute(sender, Arrays.copyOfRange(args, 1, args.length), true);
		return true;
	}
}
