// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.sound;

import java.util.EnumMap;
import java.util.Map;

import net.brcdev.shopgui.ShopGuiPlugin;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Plays the sound configured for each {@link SoundAction}.
 */
public class SoundManager {

	private final Map<SoundAction, Sound> sounds = new EnumMap<>(SoundAction.class);

	public SoundManager(ShopGuiPlugin main, ConfigurationSection section) {
		if (section == null)
			return;
		for (SoundAction action : SoundAction.values()) {
			String name = section.getString(action.name(), null);
			if (name == null)
				continue;
			try {
				sounds.put(action, Sound.valueOf(name));
			} catch (IllegalArgumentException e) {
				main.getLogger().warning("Unknown sound " + name + " for " + action);
			}
		}
	}

	public void playSound(Player player, SoundAction action) {
		Sound sound = sounds.get(action);
		if (sound != null)
			player.playSound(player.getLocation(), sound, 1, 1);
	}
}
