/*
 * One shared LruCache of LottieComposition objects keyed by string, reached through INSTANCE.
 */
package app.model2;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

public final class SharedCache {
    public static final SharedCache INSTANCE = new SharedCache();
    /**
     * No sizeOf override, so each entry counts as one and the cache keeps at most 20 before
     * evicting the least recently used.
     */
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);
    public SharedCache() {
    }
}
