/*
 * A lambda-friendly callback that receives a Throwable and may rethrow any Throwable.
 */
package app.errors;

@FunctionalInterface
public interface ErrorHandler<T> {
    void handle(Throwable err) throws Throwable;
}
