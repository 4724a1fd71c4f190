package raltetia.MTBackpack.mlib.apis;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Inventory helpers: refreshing an open view and turning item arrays into text and back.
 */
public class InventoryAPI {

	/**
	 * Copies the contents of a freshly built inventory into the top inventory the player has
	 * open. A view whose top inventory is of another type or size (e.g. the player's own crafting
	 * grid after a close) is left alone.
	 */
	public void updateInventoryView(InventoryView view, Inventory inventory) {
		if (view == null || inventory == null)
			return;
		Inventory top = view.getTopInventory();
		// Inventory.setContents throws on an array longer than the inventory. Matching type and
		// size keeps the copy exact.
		if (top == null || top.getType() != inventory.getType() || top.getSize() != inventory.getSize())
			return;
		top.setContents(inventory.getContents());
	}

	/**
	 * The array is written to a YAML text (key "size" plus one key per filled index) and that text
	 * is Base64-encoded, so it carries everything an ItemStack serializes. The result never
	 * contains "__".
	 */
	public String itemStackArrayToBase64(ItemStack[] items) {
		YamlConfiguration yaml = new YamlConfiguration();
		// The size is stored so that trailing empty slots survive, since only filled indexes get a
		// key.
		yaml.set("size", items.length);
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				yaml.set(String.valueOf(i), items[i]);
		// The Base64 alphabet uses only letters, digits, '+', '/' and '=', which is why "__" never
		// appears.
		return Base64.getEncoder().encodeToString(yaml.saveToString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads what itemStackArrayToBase64 wrote; empty indexes come back as null.
	 */
	public ItemStack[] itemStackArrayFromBase64(String data) throws IOException {
		YamlConfiguration yaml = new YamlConfiguration();
		try {
			yaml.loadFromString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException | InvalidConfigurationException e) {
			// Bad Base64 and bad YAML both reach the caller as IOException.
			throw new IOException("Unable to decode the item stacks", e);
		}
		// A text without "size" reads as 0 and gives an empty array.
		ItemStack[] items = new ItemStack[yaml.getInt("size")];
		for (int i = 0; i < items.length; i++)
			items[i] = yaml.getItemStack(String.valueOf(i));
		return items;
	}
}
