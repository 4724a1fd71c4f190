/*
 * Empty type, used here only as the value type of TagReader's cache.
 */
package raltetia.MTBackpack.mlib.nbt.tags;

public class CompoundTag {

}
