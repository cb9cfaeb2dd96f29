package app.holder;

/**
 * Two values that can be replaced in place, as Lottie's MutablePair (whose fields are not
 * reachable from outside its package).
 */
public final class MutablePair<T> {
    public T first;
    public T second;
}
