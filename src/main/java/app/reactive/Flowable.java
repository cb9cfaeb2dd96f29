/*
 * Declares an empty generic abstract class with no members.
 */
package app.reactive;

public abstract class Flowable<T>
{
}
