package com.zenrenor.hcardio.esus.ui.main;

import listener.EcgSessionObserver;

/**
 * Empty Listener 객체
 *
 */
public final class EmptyFragmentChangeListener implements EcgSessionObserver {

}
