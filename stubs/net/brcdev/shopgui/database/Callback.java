// Stand-in for the ShopGUIPlus plugin (net.brcdev.shopgui): only the members MTBackpack calls, working from its own config.yml.
package net.brcdev.shopgui.database;

/**
 * Receives a value that is loaded on demand.
 */
public interface Callback<T> {

	void onSuccess(T value);

	void onFailure(T value);
}
