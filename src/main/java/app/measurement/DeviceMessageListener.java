/*
 * Logs the name of each message it receives, with its first integer argument, and always returns
 * false; the send screen registers one instance on the alarm event bus while it is shown.
 */
package app.measurement;

import app.util.LogNames;
import event.MessageListener;
import logging.Logger;

public final class DeviceMessageListener implements MessageListener {
    @Override
    public final boolean onReceiveMsg(Object sentByObject, int messageId, int arg0, int arg1) {
        String messageIdString = LogNames.messageName(messageId);
        Logger.debug(MeasurementSendFragment.TAG, "onReceiveMsg(), [messageType:" + messageIdString + "] arg1[" + String.valueOf(arg0) + "]");

        return false;
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }
}
