/*
 * Minimal queue contract whose poll may throw any Throwable to callers.
 */
package app.queue;

public interface SimpleQueue<T> {

    boolean isEmpty();

    boolean offer(T item);

    void clear();

    T poll() throws Throwable;

}
