// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.util;

/**
 * A 3D vector; the project only names the type.
 */
public class Vector {
}
