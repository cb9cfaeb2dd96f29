/*
 * Handler callback for the fragment's WeakHandler that logs a null message and ignores any other
 * message.
 */
package app.measure.scan;

import android.os.Message;

import logging.Logger;
import app.util.MessageHandler;

public final class MessageCallback implements MessageHandler {

    @Override public void handleMessage(Message msg) {
        if (msg == null) {
            Logger.error(MeasurementScanFragment.TAG, "handleMessage - msg is null...");
            return;
        }

    }
}
