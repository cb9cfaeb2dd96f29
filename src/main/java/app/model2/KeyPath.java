package app.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of layer names into an animation, as Lottie's KeyPath: "*" matches one name, "**" any
 * number, and the element that a full path resolved to.
 */
public final class KeyPath {
    public final List<String> keys;
    public Object resolvedElement;

    public KeyPath(KeyPath keyPath) {
        keys = new ArrayList<>(keyPath.keys);
        resolvedElement = keyPath.resolvedElement;
    }

    /**
     * Whether the name at this depth matches the key of the path there; the "__container" of every
     * layer always matches.
     */
    public boolean matches(int depth, String name) {
        if ("__container".equals(name))
            return true;
        if (depth >= keys.size())
            return false;
        String key = keys.get(depth);
        return key.equals(name) || key.equals("**") || key.equals("*");
    }
}
