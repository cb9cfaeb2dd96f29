/*
 * Implements EcgSessionObserver with an empty body, so every callback runs the interface's own
 * default behaviour.
 */
package app.listener;

import listener.EcgSessionObserver;

public final class NoOpListener implements EcgSessionObserver {}
