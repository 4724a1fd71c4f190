package raltetia.MTBackpack.mlib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a command Registerable as the handler of one subcommand. The method's first
 * parameter is the sender (CommandSender or Player); every further parameter is a String and takes
 * one argument, so methods sharing a subcommand are told apart by how many arguments they take.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubcommandInfo {

	/**
	 * The subcommand, matched in any case. The empty string is the bare command.
	 */
	String subcommand() default "";

	/**
	 * Permission the sender needs. An empty string means no check.
	 */
	String permission();

	/**
	 * Other names for the subcommand, matched in any case.
	 */
	String[] aliases() default {};
}
