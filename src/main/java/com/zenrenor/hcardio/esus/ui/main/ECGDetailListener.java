/*
 * A session observer with no body of its own; the detail screen registers it for elapsed-time
 * updates.
 */
package com.zenrenor.hcardio.esus.ui.main;

import listener.EcgSessionObserver;

public final class ECGDetailListener implements EcgSessionObserver {}
