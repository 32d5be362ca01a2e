/*
 * Thread-safe map of canonical string instances, sized for 180 entries with load factor 0.8 and
 * concurrency level 4, and shared through the static shared instance.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class StringInternCache extends ConcurrentHashMap<String, String> {

    public final static StringInternCache shared = new StringInternCache();
    public final Object lock = new Object();

    public StringInternCache() { super(200 - 20, 0.8f, 4); }

    // Returns the interned instance; the cache is cleared once it holds 180 entries.
    public String canonicalize(String s) {
        String interns = get(s);
        if (interns != null) {
            return interns;
        }
        // Size is checked again under the lock, so a caller that waited does not clear the cache a
        // second time after another caller already has.
        if (size() >= 200 - 20) {
            synchronized (lock) {
                if (size() >= 200 - 20) clear();
            }
        }
        interns = s.intern();
        put(interns, interns);
        return interns;
    }
}
