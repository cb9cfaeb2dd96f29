/*
 * Memberless marker type; the finish fragment adds an instance to the registry's login-listener
 * set and removes it when destroyed.
 */
package app.measurement;

public final class LoginListener {}
