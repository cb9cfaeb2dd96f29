/*
 * Observer with an empty body, registered wherever an observer object is required.
 */
package app.listener;

import listener.EcgSessionObserver;

public final class EmptyKeyListener implements EcgSessionObserver {}
