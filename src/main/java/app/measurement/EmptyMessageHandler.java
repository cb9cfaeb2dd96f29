package app.measurement;

import android.os.Message;

import app.util.MessageHandler;

/**
 * Given to the WeakHandler in SymptomDataSendFragment. Every message is dropped.
 */
public final class EmptyMessageHandler implements MessageHandler {
    @Override
    public void handleMessage(Message message) {
        // PC Uploader를 위한 Empty MessageHandler
    }
}
