/*
 * Holds a player's main and armor item arrays and turns them into one string and back: each array
 * is Base64-encoded by the inventory API, and the two are joined by a double underscore, contents
 * first and armor second. set copies both arrays back onto a live player.
 */
package raltetia.MTBackpack.mlib.classes;

import java.io.IOException;

import lombok.Getter;
import lombok.Setter;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CodedInventory {

	@Getter
	@Setter
	private ItemStack[] armorContents;
	@Getter
	@Setter
	private ItemStack[] contents;

	private MLib lib;

	public CodedInventory(PlayerInventory inventory, MLib lib) {
		this.armorContents = inventory.getArmorContents();
		this.contents = inventory.getContents();

		this.lib = lib;
	}

	public CodedInventory(ItemStack[] armorContents, ItemStack[] contents, MLib lib) {
		this.armorContents = armorContents;
		this.contents = contents;

		this.lib = lib;
	}

	/**
	 * Expects the form toString produces. Without a double underscore, the index 1 lookup throws.
	 * A decoding IOException is only printed, and any array not yet decoded stays null.
	 */
	public CodedInventory(String string, MLib lib) {
		this.lib = lib;
		try {
			this.contents = lib.getInventoryAPI().itemStackArrayFromBase64(string.split("__")[0]);
			this.armorContents = lib.getInventoryAPI().itemStackArrayFromBase64(string.split("__")[1]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void set(Player pl) {
		pl.getInventory().setContents(contents);
		pl.getInventory().setArmorContents(armorContents);
	}

	public String toString() {
		return lib.getInventoryAPI().itemStackArrayToBase64(contents) + "__"
				+ lib.getInventoryAPI().itemStackArrayToBase64(armorContents);
	}
}
