/*
 * Builds string predicates for filtering, for example the keys passed to
 * MamlConfiguration.getKeys.
 */
package raltetia.MTBackpack.mlib.classes;

import java.util.UUID;
import java.util.function.Predicate;

public class Predicates {

    public static Predicate<String> startsWith(String prefix) {
        return (str) -> str.startsWith(prefix);
    }

    /**
     * Counts dot-separated segments, so a.b.c is level 3. split drops trailing empty parts, so a.
     * counts as level 1.
     */
    public static Predicate<String> configPath(int level) {
        return (str) -> str.split("\\.").length == level;
    }

    /**
     * The length check demands the full 36-character dashed form, because UUID.fromString also
     * accepts shorter spellings.
     */
    public static Predicate<String> isValidUUID() {
        return (str) -> {
            try {
                if (str == null) {
                    return false;
                }
                if (str.length() != 36) {
                    return false;
                }
                UUID.fromString(str);
                return true;
            } catch (Exception e) {
                return false;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static Predicate<?> not(Predicate<?> e) {
        return ((Predicate<Object>) e).negate();
    }
}
