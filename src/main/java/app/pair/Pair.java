/*
 * Immutable two-value holder whose equality and hash come from both components, with null allowed
 * in either slot.
 */
package app.pair;

import java.util.Objects;

public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public final int hashCode() {
        // XOR of the component hashes, with null counting as 0, so Pair(a, b) and Pair(b, a) hash
        // alike.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
