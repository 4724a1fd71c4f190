// Stand-in for the Bukkit API (Spigot 1.16.5): only the members this project calls.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a listener method (one parameter, the event) to be registered.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
	EventPriority priority() default EventPriority.NORMAL;

	/**
	 * When true, the method is not called for an event already cancelled.
	 */
	boolean ignoreCancelled() default false;
}
