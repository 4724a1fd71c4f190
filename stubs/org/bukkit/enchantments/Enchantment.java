// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.enchantments;

/**
 * Only named as the key type of ItemStack.getEnchantments(); nothing in the project enchants an
 * item, so the stand-in defines no enchantment.
 */
public abstract class Enchantment {
}
