/*
 * Callback contract for anything that takes an Android Message.
 */
package app.util;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message msg);
}
