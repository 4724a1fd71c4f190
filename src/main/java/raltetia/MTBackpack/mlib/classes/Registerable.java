package raltetia.MTBackpack.mlib.classes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;
import raltetia.MTBackpack.mlib.annotations.RegisterableInfo;
import raltetia.MTBackpack.mlib.annotations.SubcommandInfo;
import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;

/**
 * A component of the plugin. register() hands its @EventHandler methods to the server. A class
 * marked with RegisterableInfo is also the executor of that command, and its SubcommandInfo
 * methods handle "/command [subcommand] args".
 */
public class Registerable implements Listener, CommandExecutor {
	protected MLib lib;

	/**
	 * The SubcommandInfo methods of this class, collected on the first command.
	 */
	private List<Method> subcommands = null;

	public Registerable(MLib lib) {
		this.lib = lib;
	}

	public void register() {
		lib.getPlugin().getServer().getPluginManager().registerEvents(this, lib.getPlugin());

		RegisterableInfo info = this.getClass().getAnnotation(RegisterableInfo.class);
		if (info == null)
			return;
		// The command must be declared in plugin.yml, or getCommand finds nothing.
		lib.getPlugin().getCommand(info.command()).setExecutor(this);
	}

	/**
	 * A method named by the first argument (subcommand or alias, any case) is tried before the bare
	 * command's methods, which take every argument. Of the methods taking as many Strings as
	 * arguments remain and accepting this sender, the first whose permission the sender holds
	 * runs. Always returns true, so the server never prints the plugin.yml usage.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		List<Method> candidates = new ArrayList<>();
		String[] remaining = args;
		if (args.length > 0) {
			// The first argument is taken as the subcommand name, and the rest as its arguments.
			remaining = Arrays.copyOfRange(args, 1, args.length);
			candidates = this.findMethods(args[0], remaining.length);
		}
		// Falls back to the bare command with every argument. So "/cmd foo" reaches a bare handler
		// taking one String when no "foo" handler fits.
		if (candidates.isEmpty()) {
			remaining = args;
			candidates = this.findMethods("", remaining.length);
		}

		if (candidates.isEmpty()) {
			// No method takes this many arguments. For example, a subcommand given too few
			// arguments shows the help message.
			lib.getMessagesAPI().sendMessage("help-message", sender);
			return true;
		}

		List<Method> fitting = new ArrayList<>();
		for (Method method : candidates)
			if (method.getParameterTypes()[0].isInstance(sender))
				fitting.add(method);
		// Only methods wanting a player were left for a sender that is not one.
		if (fitting.isEmpty()) {
			lib.getMessagesAPI().sendMessage("only-player", sender);
			return true;
		}

		// The order follows getMethods, which the JVM does not fix. When two permitted handlers
		// fit, either may run.
		for (Method method : fitting) {
			String permission = method.getAnnotation(SubcommandInfo.class).permission();
			if (permission.isEmpty() || sender.hasPermission(permission)) {
				// Each parameter after the sender must be a String, or the reflective call fails.
				this.invoke(method, sender, remaining);
				return true;
			}
		}
		lib.getMessagesAPI().sendMessage("no-permission", sender);
		return true;
	}

	/**
	 * An exception thrown by the handler is rethrown as it is, so the server prints it.
	 */
	@SneakyThrows
	private void invoke(Method method, CommandSender sender, String[] arguments) {
		Object[] parameters = new Object[arguments.length + 1];
		parameters[0] = sender;
		System.arraycopy(arguments, 0, parameters, 1, arguments.length);
		try {
			method.invoke(this, parameters);
		} catch (InvocationTargetException e) {
			// SneakyThrows lets the checked cause pass without being declared.
			throw e.getCause();
		}
	}

	/**
	 * Methods for the subcommand (the empty string: the bare command) that take the sender and
	 * exactly this many String arguments.
	 */
	private List<Method> findMethods(String subcommand, int argumentCount) {
		List<Method> found = new ArrayList<>();
		for (Method method : this.getSubcommands()) {
			SubcommandInfo info = method.getAnnotation(SubcommandInfo.class);
			if (method.getParameterCount() != argumentCount + 1)
				continue;
			// The empty string matches the handlers that keep the default subcommand.
			boolean matches = info.subcommand().equalsIgnoreCase(subcommand);
			// Aliases only stand for a named subcommand, never for the bare command.
			if (!subcommand.isEmpty())
				for (String alias : info.aliases())
					if (alias.equalsIgnoreCase(subcommand))
						matches = true;
			if (matches)
				found.add(method);
		}
		return found;
	}

	private List<Method> getSubcommands() {
		if (subcommands != null)
			return subcommands;
		subcommands = new ArrayList<>();
		// getMethods lists only public methods, inherited ones included, so handlers must be
		// public.
		for (Method method : this.getClass().getMethods())
			if (method.isAnnotationPresent(SubcommandInfo.class))
				subcommands.add(method);
		return subcommands;
	}
}
