package app.reactive;

/**
 * Generic interface that declares no methods of its own.
 */
@FunctionalInterface
public interface Emitter<T>
{
}
