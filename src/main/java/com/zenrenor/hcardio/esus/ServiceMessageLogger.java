package com.zenrenor.hcardio.esus;

import androidx.activity.e_2;
import androidx.activity.m_2;

import event.MessageListener;
import frame.MessageFrame;
import log.Logger;

/**
 * Listener that logs service messages by id. It always returns false.
 */
public final class ServiceMessageLogger implements MessageListener {

    public ServiceMessageLogger() {}

    @Override
    public final boolean onMessage(Object item, int messageId, int arg0, int arg1) {
        Logger.info("IntroActivity", e_2.i("onReceiveMsg(), [messageType:")
                .append(m_2.q(messageId))
                .append("]")
                .toString());

        switch (messageId) {
            // arg0 holds the lead state and is only logged.
            case 41473: /* lead on/off state */ {
                Logger.debug("IntroActivity", "onReceiveMsg(), LEAD_ON_OFF = " + arg0);
                break;
            }

            case 41476: {
                if (item == null) {
                    break;
                }

                // item must be a MessageFrame for this id or the cast throws.
                MessageFrame message = (MessageFrame) item;

                break;
            }

            default: {
                break;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Keeps identity hashing, so each instance is registered and unregistered as a distinct
        // listener.
        return super.hashCode();
    }
}
