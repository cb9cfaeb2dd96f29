/*
 * Declares an empty generic interface with no members.
 */
package app.reactive;

public interface Emitter<T>
{
}
