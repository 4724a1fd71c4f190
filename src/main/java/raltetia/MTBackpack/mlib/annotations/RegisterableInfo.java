package raltetia.MTBackpack.mlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Registerable as the executor of a command declared in plugin.yml. Its methods carrying
 * SubcommandInfo handle the subcommands.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisterableInfo {

	/**
	 * Name of the command as declared in plugin.yml.
	 */
	String command();
}
