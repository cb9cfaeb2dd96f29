/*
 * Message callback that discards every message it receives, taking no action.
 */
package app.notify;

import android.os.Message;

import app.util.MessageHandler;

public final class EmptyMessageHandler implements MessageHandler {

    // Messages are ignored.
    @Override
    public final void handleMessage(Message msg) {
    }
}
