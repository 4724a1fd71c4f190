// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit;

/**
 * An RGB colour; the project only names the type.
 */
public final class Color {
}
