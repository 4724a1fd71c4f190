/*
 * Builds a coloured text bar from a used/total count, taking its characters, colours and length
 * from the backpack-progress-bar section, with fixed defaults when the section or a key is
 * missing.
 */
package zenveza.mtbackpack.classes;

import raltetia.MTBackpack.mlib.classes.Registerable;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public class ProgressBarManager extends Registerable {
    public ProgressBarManager(MLib lib) {
        super(lib);
    }

    private ConfigurationSection getSection() {
        return lib.getConfigurationAPI().getConfig().getConfigurationSection("backpack-progress-bar");
    }

    public String getUsedCharacter() {
        ConfigurationSection section = getSection();
        if(section == null) return "▉";
        return section.getString("character-used", "▉");
    }

    public String getEmptyCharacter() {
        ConfigurationSection section = getSection();
        if(section == null) return "▉";
        return section.getString("character-empty", "▉");
    }

    public String getUsedColor() {
        ConfigurationSection section = getSection();
        if(section == null) return "&c";
        return section.getString("character-used-color", "&c");
    }

    public String getEmptyColor() {
        ConfigurationSection section = getSection();
        if(section == null) return "&7";
        return section.getString("character-empty-color", "&7");
    }

    public int getBarLength() {
        ConfigurationSection section = getSection();
        if(section == null) return 10;
        return section.getInt("bar-length", 10);
    }

    public String buildBar(int usedCharacters, int totalCharacters) {
        // Scales the ratio to the bar length and rounds it: 3 of 8 with a length of 10 gives 3.75,
        // so 4 used characters followed by 6 empty ones.
        int usedBarCharacters = (int) Math.round(((double) usedCharacters / (double) totalCharacters) * getBarLength());

        StringBuilder builder = new StringBuilder();
        // Each colour string is translated from &-codes once, before its run of characters, not
        // before each character.
        builder.append(ChatColor.translateAlternateColorCodes('&', getUsedColor()));
        for(int i=0;i<usedBarCharacters;i++) builder.append(getUsedCharacter());
        builder.append(ChatColor.translateAlternateColorCodes('&', getEmptyColor()));
        for(int j=0;j<(getBarLength() - usedBarCharacters);j++) builder.append(getEmptyCharacter());

        return builder.toString();
    }
}
