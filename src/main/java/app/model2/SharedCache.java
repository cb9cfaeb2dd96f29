package app.model2;

import cache.CacheValue;
import collection.BoundedCache;

public final class SharedCache {
    /**
     * One shared instance whose cache is built with a bound of 20.
     */
    public static final SharedCache INSTANCE = new SharedCache();
    public final BoundedCache<String, CacheValue> cache = new BoundedCache<>(20);
    public SharedCache() {
    }
}
