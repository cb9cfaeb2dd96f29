package apilogging;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.ipc.RequestHandler;
import app.util.MessageHandler;
import app.util.WeakHandler;

/**
 * Service end of the Messenger link to the screens (AlarmEventBus). SxCardioService.onBind hands
 * out service's binder; each request that arrives is passed to callback.onRequestMsg, its replyTo
 * becomes the client that send() delivers to, until SxCardioService.onUnbind clears it.
 */
public final class ApiLogger {

    public static ApiLogger instance = null;

    public RequestHandler callback;
    /** Held here because handler keeps its MessageHandler only weakly. */
    public MessageHandler cardioHandler;
    public WeakHandler handler;
    public Messenger service;
    /** The bound client's reply Messenger. */
    public Messenger listener = null;
    public boolean bound = false;

    public ApiLogger(RequestHandler callback) {
        this.callback = callback;
        this.cardioHandler = new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.replyTo != null) {
                    listener = msg.replyTo;
                    bound = true;
                }
                RequestHandler handler = ApiLogger.this.callback;
                if (handler != null) {
                    handler.onRequestMsg(msg.obj, msg.what, msg.arg1, msg.arg2);
                }
            }
        };
        this.handler = new WeakHandler(this.cardioHandler);
        this.service = new Messenger(this.handler);
    }

    public static ApiLogger getInstance() {
        return instance;
    }

    /** A client is bound and registered. */
    public static boolean isEnabled() {
        ApiLogger logger = instance;
        return logger != null && logger.bound && logger.listener != null;
    }

    /** Sends Message(what, arg1, arg2, obj) to the bound client; false when none is bound. */
    public static boolean send(Object obj, int what, int arg1, int arg2) {
        ApiLogger logger = instance;
        Messenger client = logger != null && logger.bound ? logger.listener : null;
        if (client == null) {
            return false;
        }
        try {
            client.send(Message.obtain(null, what, arg1, arg2, obj));
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
