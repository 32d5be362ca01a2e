package unnamed;

import com.fasterxml.jackson.core.JsonParseException;

import java.util.HashSet;

/**
 * Records property names seen so far. The first two names live in fields, and a set is built only
 * when a third distinct name arrives.
 */
public class DuplicateDetector {
    public final Object value;

    public String firstKey, secondKey;

    public HashSet<String> seenKeys;

    public DuplicateDetector(Object value) {
        this.value = value;
    }

    /**
     * The copy keeps the value but starts with no names seen.
     */
    public DuplicateDetector copy() {
        return new DuplicateDetector(value);
    }

    public Object getValue() {
        return value;
    }

    // Returns `true` if given key was already seen, `false` if this is the
    // first time
    public boolean checkAndAdd(String key) throws JsonParseException
    {
        /* Optimize for cases where we only see 1
         *    property name (at least initially)
         */
        if (firstKey == null) {
            firstKey = key;
            return false;
        }
        if (key.equals(firstKey)) {
            return true;
        }
        if (secondKey == null) {
            secondKey = key;
            return false;
        }
        if (key.equals(secondKey)) {
            return true;
        }
        // ok, no; but do we have a Set yet?
        if (seenKeys == null) {
            // The set is seeded with both earlier names so later lookups still find them.
            seenKeys = new HashSet<String>(16);
            seenKeys.add(firstKey);
            seenKeys.add(secondKey);
        }
        // Otherwise already have a Set, use it:
        return !seenKeys.add(key);
    }
}
