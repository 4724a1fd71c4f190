// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.permissions;

/**
 * Something that can be a server operator.
 */
public interface ServerOperator {

	boolean isOp();

	void setOp(boolean value);
}
