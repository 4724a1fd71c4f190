package raltetia.MTBackpack.mlib.classes;

import raltetia.MTBackpack.mlib.main.MLib;

import org.bukkit.OfflinePlayer;

/**
 * A placeholder written as %<plugin>_<identifier>%, for example %mtbackpack_bpsize%. It is
 * answered by the library itself and by whichever placeholder plugin is installed.
 */
public abstract class RegisterablePlaceholder {
	protected MLib lib;

	public RegisterablePlaceholder(MLib lib) {
		this.lib = lib;
	}

	/**
	 * The part after the plugin name, for example "bpsize".
	 */
	public abstract String getIdentifier();

	/**
	 * The value for the player. preArg is the text of the placeholder after the plugin name, for
	 * example "bpadmitssize_9".
	 */
	public abstract String getPlaceholder(OfflinePlayer player, String preArg);

	/**
	 * Lower-case plugin name, an underscore and the identifier, for example "mtbackpack_bpsize".
	 */
	public String getFullIdentifier() {
		// Only the plugin name is lower-cased. The identifier is used as given, so its case is
		// part of the placeholder.
		return lib.getPlugin().getName().toLowerCase() + "_" + getIdentifier();
	}

	/**
	 * Hands the placeholder to the library, which also passes it on to MVdWPlaceholderAPI.
	 */
	@SuppressWarnings("deprecation")
	public void register() {
		lib.getPlaceholderAPI().queueRegistration(this);
	}
}
