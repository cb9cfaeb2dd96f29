/*
 * Listens on the event bus and writes every message's name to the log, plus the arg0 value for
 * message 41473; message 41476 is cast to Frame when an item is present, and every message returns
 * false.
 */
package com.zenrenor.hcardio.esus;

import app.util.LogNames;

import event.MessageListener;
import app.packet.Frame;
import logging.Logger;

public final class ServiceMessageLogger implements MessageListener {

    public ServiceMessageLogger() {}

    @Override
    public final boolean onReceiveMsg(Object item, int messageId, int arg0, int arg1) {
        Logger.info("IntroActivity", new StringBuilder("onReceiveMsg(), [messageType:")
                .append(LogNames.messageName(messageId))
                .append("]")
                .toString());

        switch (messageId) {
            case 41473: /* lead on/off state */ {
                Logger.debug("IntroActivity", "onReceiveMsg(), LEAD_ON_OFF = " + arg0);
                break;
            }

            case 41476: {
                if (item == null) {
                    break;
                }

                // The cast throws ClassCastException if the item for 41476 is not a Frame.
                Frame message = (Frame) item;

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
        return super.hashCode();
    }
}
