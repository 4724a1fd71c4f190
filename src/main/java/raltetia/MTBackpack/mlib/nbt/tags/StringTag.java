package raltetia.MTBackpack.mlib.nbt.tags;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A string value read from an NBT compound. The value is null when the object had no tag or the
 * read failed.
 */
@AllArgsConstructor
public class StringTag extends CompoundTag {

	/**
	 * Has no getter, so only the value can be read from outside.
	 */
	private String name;
	@Getter
	private String value;

}
