package raltetia.MTBackpack.mlib.classes;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A list whose elements count as present only for a fixed time after they were added. The
 * timestamps are kept apart from the list itself.
 */
public class CooldownList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 5558610273726212402L;

    /**
     * The cooldown is converted to whole seconds, so for example 90 seconds as TimeUnit.MINUTES
     * with amount 1 becomes 60.
     */
    private long secondsCooldown;
    private long lastCleansing = 0;
    private Map<E, Integer> cooldownTimes = new HashMap<>();

    public CooldownList(TimeUnit timeUnit, int amount) {
        secondsCooldown = timeUnit.toSeconds(amount);
    }

    private void cleanseMap() {
        // The map is cleaned at most once every 20 seconds, so expired entries can stay in it for
        // up to that long.
        if ((Instant.now().getEpochSecond() - lastCleansing) < 20) {
            // Don't cleanse the map if the last time it was cleansed was less than 20
            // seconds.
            return;
        }
        lastCleansing = Instant.now().getEpochSecond();

        // Cleanse the map of all the values that are past the secondsCooldown
        // threshold.
        Set<E> valuesToRemove = new HashSet<>();

        cooldownTimes.forEach((key, value) -> {
            // An entry is only removed once it is strictly older than the cooldown. contains
            // already treats an entry as expired at exactly the cooldown.
            if (Instant.now().getEpochSecond() - value > secondsCooldown) {
                valuesToRemove.add(key);
            }
        });

        valuesToRemove.forEach(cooldownTimes::remove);
    }

    @Override
    public boolean add(E e) {
        cleanseMap();
        // Adding an element again resets its time, because the map holds one timestamp per
        // element; the list keeps it once.
        cooldownTimes.put(e, (int) Instant.now().getEpochSecond());

        return super.contains(e) || super.add(e);
    }

    @Override
    public void add(int index, E element) {
        cleanseMap();
        cooldownTimes.put(element, (int) Instant.now().getEpochSecond());

        if (!super.contains(element))
            super.add(index, element);
    }

    /**
     * Returns true only while the element is in the list and was added less than secondsCooldown
     * ago. With a 60 second cooldown, an element added at t=100 counts until t=159.
     */
    @Override
    public boolean contains(Object object) {
        if (!super.contains(object))
            return false;

        Integer addedAt = cooldownTimes.get(object);
        // An element can be in the list without a timestamp once cleanseMap has removed it from
        // the map. In that case it reports as absent.
        if (addedAt == null)
            return false;

        return (Instant.now().getEpochSecond() - addedAt) < secondsCooldown;
    }
}
