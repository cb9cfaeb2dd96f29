/*
 * Holds a list of groups plus a kind, weight, label and key, with a hash built only from kind, key
 * and label, so weight and entries never affect it.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

public final class LookupKey
{
    public final List<ShapeGroup> entries;
    public final char kind;
    public final double weight;
    public final String label;
    public final String key;

    public LookupKey(final ArrayList entries, char kind, double weight, String label, String key)
    {
        this.entries = entries;
        this.kind = kind;
        this.weight = weight;
        this.label = label;
        this.key = key;
    }

    @Override
    public final int hashCode()
    {
        return combineHash(kind, key, label);
    }
    
    /**
     * Folds the three values with multiplier 31, starting from 0; key and label must be non-null
     * because their hashCode is called. Example: kind 'a' (97), key "b" (98), label "c" (99) gives
     * ((97·31)+98)·31+99 = 96354.
     */
    public static int combineHash(final char kind, final String key, final String label)
    {
        return (((0 * 31) + kind) * 31 + key.hashCode()) * 31 + label.hashCode();
    }
}
