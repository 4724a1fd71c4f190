/*
 * Handles the subcommands of the backpack command: help, listing types, reloading configuration,
 * giving and resizing backpacks or sacks, opening recipe views and starting a storage update.
 * Overloads of one subcommand take more string arguments as they go. The shorter ones fill in
 * defaults such as the sender's own name, the type's configured size or "true", and hand off to
 * the longest. Each handler checks its input in a fixed order and answers with a keyed message at
 * the first failure, so nothing changes after an error message. Resizing and giving both end by
 * calling the funneller on the target player.
 */
package zenveza.mtbackpack.commands;

import java.io.IOException;

import raltetia.MTBackpack.mlib.annotations.RegisterableInfo;
import raltetia.MTBackpack.mlib.annotations.SubcommandInfo;
import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.classes.Replaceable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import zenveza.mtbackpack.classes.AbstractStorage;
import zenveza.mtbackpack.classes.AbstractStorageManager;
import zenveza.mtbackpack.classes.Backpack;
import zenveza.mtbackpack.classes.BackpackFunneller;
import zenveza.mtbackpack.classes.Sack;
import zenveza.mtbackpack.classes.upgrade.UpgradeManager;
import zenveza.mtbackpack.containers.BackpackContainer;
import zenveza.mtbackpack.containers.RecipeListContainer;
import zenveza.mtbackpack.containers.RecipePreviewContainer;
import zenveza.mtbackpack.listeners.CraftingOverrider;

@RegisterableInfo(command = "backpack")
public class BackpackCommand extends Registerable {

	/**
	 * Source of valid type names, their configured default sizes and the storage behind a held
	 * item.
	 */
	private AbstractStorageManager manager;
	private BackpackFunneller funneller;
	private BackpackContainer container;
	private CraftingOverrider craftingOverrider;
	private UpgradeManager upgradeManager;

	public BackpackCommand(MLib lib, AbstractStorageManager storageManager, BackpackFunneller funneller,
			BackpackContainer container, CraftingOverrider overrider, UpgradeManager upgradeManager) {
		super(lib);
		this.manager = storageManager;
		this.funneller = funneller;
		this.container = container;
		this.craftingOverrider = overrider;
		this.upgradeManager = upgradeManager;

	}

	@SubcommandInfo(permission = "zenveza.mtbackpack.help")
	public void handleHelpNoArgs(CommandSender sender) {
		lib.getMessagesAPI().sendMessage("help-message", sender);
	}

	@SubcommandInfo(subcommand = "help", permission = "zenveza.mtbackpack.help")
	public void handleHelpArgs(CommandSender sender) {
		lib.getMessagesAPI().sendMessage("help-message", sender);
	}

	@SubcommandInfo(subcommand = "types", permission = "zenveza.mtbackpack.types")
	public void handleTypes(CommandSender sender) {
		// Example: backpack types small and large with sack type ore give all = "small, large,
		// ore". With no sacks, all equals the backpack list and no separator is added.
		String backpacks = String.join(", ", manager.getBackpackTypes());
		String sacks = String.join(", ", manager.getSackTypes());
		String all = backpacks;
		if (sacks.length() > 0)
			all += ", " + sacks;
		lib.getMessagesAPI().sendMessage("types-list", sender, new Replaceable("%types%", all),
				new Replaceable("%backpacks%", backpacks), new Replaceable("%sacks%", sacks));
	}

	@SubcommandInfo(subcommand = "reload", permission = "zenveza.mtbackpack.reload")
	public void onReload(CommandSender sender) {
		// If the configuration cannot be reloaded, the stack trace is printed and the method
		// returns, so recipes and messages stay as they were and the sender gets no confirmation.
		try {
			lib.getConfigurationAPI().reloadAll();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Recipes and the shared message config are reloaded only after the configuration files.
		// The confirmation is sent last, after the messages were reloaded.
		craftingOverrider.loadRecipes();
		lib.getMessagesAPI().reloadSharedConfig();
		lib.getMessagesAPI().sendMessage("plugin-reloaded", sender);
	}

	@SubcommandInfo(subcommand = "give", permission = "zenveza.mtbackpack.give")
	public void handleGivingPlayer(Player sender, String type) {
		// Gives the sender a storage of their own at the type's configured size. The size is
		// turned into a string so the four-argument overload can parse and check it like typed
		// input.
		handleGivingPlayer(sender, type, sender.getName(), manager.getSize(type) + "");
	}

	@SubcommandInfo(subcommand = "setsize", permission = "zenveza.mtbackpack.setsize")
	public void handleChangeSize(CommandSender sender, String playerRaw, String sizeRaw) {
		int size = 0;
		try {
			size = Integer.parseInt(sizeRaw);
		} catch (NumberFormatException exception) {
			lib.getMessagesAPI().sendMessage("invalid-size", sender);
			return;
		}
		Player player = Bukkit.getPlayer(playerRaw);
		if (player == null) {
			lib.getMessagesAPI().sendMessage("invalid-target", sender, new Replaceable("%player%", playerRaw));
			return;
		}

		ItemStack inHand = player.getItemInHand();
		AbstractStorage storage = manager.fromItem(inHand, true);
		if (inHand == null || inHand.getType().equals(Material.AIR) || storage == null) {
			lib.getMessagesAPI().sendMessage("invalid-backpack", sender);
			return;
		}

		// An open backpack view is closed before the size check, so the target's inventory closes
		// even if the new size is then rejected.
		if (container.hasOpenBackpack(player))
			player.closeInventory();
		// The new size may not be below the storage's current size. An equal size is accepted.
		// Backpacks are capped at 54 slots, as in give.
		if (size < storage.getSize() || (storage instanceof Backpack && size > 54)) {
			lib.getMessagesAPI().sendMessage("invalid-size", sender);
			return;
		}
		// applyRerender runs only after setSize, so it sees the new size.
		storage.setSize(size);
		funneller.applyRerender(player);
		lib.getMessagesAPI().sendMessage("changed-backpack-size", sender);
	}

	@SubcommandInfo(subcommand = "give", permission = "zenveza.mtbackpack.give")
	public void handleGivingPlayer(CommandSender sender, String type, String playerName) {
		// Arguments may come in either order. With "give Steve small", type is "Steve" and
		// playerName is "small", so the default size is taken from "small", and the four-argument
		// overload then swaps the two.
		handleGivingPlayer(sender, type, playerName, manager.getSize(manager.isValidType(type) ? type : playerName) + "");
	}

	@SubcommandInfo(subcommand = "give", permission = "zenveza.mtbackpack.give")
	public void handleGivingPlayer(CommandSender sender, String type, String playerName, String sizeRaw) {

		// If only the second argument is a valid type, type and player name are swapped. If the
		// first is not a valid type and no swap happens, invalid-type is sent.
		if (!manager.isValidType(type) && manager.isValidType(playerName)) {
			String temp = type;
			type = playerName;
			playerName = temp;
		} else if (!manager.isValidType(type)) {
			lib.getMessagesAPI().sendMessage("invalid-type", sender);
			return;
		}

		Player player = Bukkit.getPlayer(playerName);

		if (player == null) {
			lib.getMessagesAPI().sendMessage("invalid-target", sender, new Replaceable("%player%", playerName));
			return;
		}

		int size = 0;
		try {
			size = Integer.parseInt(sizeRaw);
			// Negative sizes are routed into the same catch as unparsable text, so both produce
			// invalid-size. Zero passes this check.
			if (size < 0)
				throw new NumberFormatException();
		} catch (NumberFormatException exception) {
			lib.getMessagesAPI().sendMessage("invalid-size", sender);
			return;
		}

		// Backpacks are capped at 54 slots here, while sacks accept any non-negative size.
		if (manager.getBackpackTypes().contains(type)) {
			if (size > 54) {
				lib.getMessagesAPI().sendMessage("invalid-size", sender);
				return;
			}

			Backpack backpack = manager.newBackpack(type, size);
			player.getInventory().addItem(backpack.generateItemStack(player));
			lib.getMessagesAPI().sendMessage("given-backpack", sender, new Replaceable("%player%", player.getName()),
					new Replaceable("%backpack%", type));
		} else if (manager.getSackTypes().contains(type)) {
			Sack sack = manager.newSack(type, size);
			player.getInventory().addItem(sack.generateItemStack(player));
			lib.getMessagesAPI().sendMessage("given-sack", sender, new Replaceable("%player%", player.getName()),
					new Replaceable("%sack%", type));
		}
		// Runs after either branch, and also when a valid type is in neither list.
		funneller.clearCacheFor(player);

	}

	@SubcommandInfo(subcommand = "recipe", aliases = { "recipes" }, permission = "zenveza.mtbackpack.recipes")
	public void handleRecipeView(Player sender) {
		// The list opens only when at least one recipe is registered and the overrider is enabled.
		boolean available = craftingOverrider.getRegisteredRecipes().size() != 0 && craftingOverrider.isEnabled();
		if (!available) {
			lib.getMessagesAPI().sendMessage("no-recipes-available", sender);
			return;
		}
		lib.getContainerAPI().openFor(sender, RecipeListContainer.class);
	}

	@SubcommandInfo(subcommand = "recipe", aliases = { "recipes" }, permission = "zenveza.mtbackpack.recipes")
	public void handleRecipeView(Player sender, String type) {
		if (!manager.isValidType(type)) {
			lib.getMessagesAPI().sendMessage("invalid-type", sender);
			return;
		}

		if (!craftingOverrider.isEnabled()) {
			lib.getMessagesAPI().sendMessage("no-recipe-backpack", sender);
			return;
		}

		// The recipe to show is stored under the player's UUID in this instance's map before the
		// container is opened.
		RecipePreviewContainer container = (RecipePreviewContainer) lib.getContainerAPI()
				.getInstanceFor(RecipePreviewContainer.class);

		// The first recipe found whose result equals the type is used. With several recipes for
		// one type, findAny does not fix which one is shown.
		CraftingOverrider.BackpackRecipe recipe = craftingOverrider.getRegisteredRecipes().values().stream()
				.filter(rec -> rec.getResult().equals(type)).findAny().orElse(null);
		if (recipe != null) {
			container.getOpenedRecipes().put(sender.getUniqueId(), recipe.getName());
			lib.getContainerAPI().openFor(sender, RecipePreviewContainer.class);
		} else {
			lib.getMessagesAPI().sendMessage("no-recipe-backpack", sender);
		}
	}

	@SubcommandInfo(subcommand = "update", permission = "zenveza.mtbackpack.update")
	public void handleUpdate(CommandSender sender) {
		lib.getMessagesAPI().sendMessage("update-command", sender);
	}

	@SubcommandInfo(subcommand = "update", permission = "zenveza.mtbackpack.update")
	public void handleUpdate(CommandSender sender, String type) {
		// With only a type given, the default argument is "true" and the size is the type's
		// configured size.
		handleUpdate(sender, type, "true", manager.getSize(type) + "");
	}

	@SubcommandInfo(subcommand = "update", permission = "zenveza.mtbackpack.update")
	public void handleUpdate(CommandSender sender, String type, String defaultArg) {
		handleUpdate(sender, type, defaultArg, manager.getSize(type) + "");
	}

	@SubcommandInfo(subcommand = "update", permission = "zenveza.mtbackpack.update")
	public void handleUpdate(CommandSender sender, String type, String defaultArg, String rawSize) {
		int size = -1;

		try {
			size = Integer.parseInt(rawSize);
		} catch (NumberFormatException exception) {
			lib.getMessagesAPI().sendMessage("invalid-size", sender);
			return;
		}
		
		// A raw size of -1 means "use the configured size". For example, "update small true -1"
		// updates at getSize("small"). The initial -1 is always replaced by the parse or the
		// method has already returned.
		if (size == -1)
			size = manager.getSize(type);
		

		// Zero and other negative sizes are rejected after the -1 fallback.
		if (size <= 0) {
			lib.getMessagesAPI().sendMessage("invalid-size", sender);
			return;
		}

		if (manager.getBackpackTypes().contains(type) && size > 54) {
			lib.getMessagesAPI().sendMessage("invalid-size", sender);
			return;
		}

		// The type is checked only after the size rules, so an unknown type with a bad size
		// reports invalid-size first.
		if (!manager.isValidType(type)) {
			lib.getMessagesAPI().sendMessage("invalid-type", sender);
			return;
		}
		
		// Only "true" or "false", in any letter case, is accepted, so a typo is rejected instead
		// of being parsed as false.
		if (!(defaultArg.equalsIgnoreCase("true") || defaultArg.equalsIgnoreCase("false"))) {
			lib.getMessagesAPI().sendMessage("invalid-default", sender);
			return;
		}
		boolean defaultVal = Boolean.parseBoolean(defaultArg);

		// The running notice is sent before runUpdate is called.
		lib.getMessagesAPI().sendMessage("update-running", sender);

		upgradeManager.runUpdate(sender, type, defaultVal, size);
	}

}
