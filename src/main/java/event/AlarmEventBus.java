package event;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;

import app.util.MessageHandler;
import app.util.WeakHandler;
import service.IServiceBinder;

/**
 * Screen end of the Messenger link to SxCardioService (same process, so objects travel in
 * Message.obj). The screens bind with getServiceConnection(); once bound, send() passes a request
 * to the service's ApiLogger together with this bus's reply Messenger, and every message the
 * service sends back is handed to each registered MessageListener on the main thread.
 */
public final class AlarmEventBus implements MessageHandler {

    /**
     * To the service when a screen releases the link: the app's screens are off, so the service's
     * controller ends an idle process (status 0-2) or drops the patch link while recording.
     */
    public static final int IPC_MESSENGER_CLIENT_REGISTER = 60930;
    /** To the listeners, from the bus itself: the link to the service is up. */
    public static final int IPC_MESSENGER_CLIENT_BOUND = 60931;

    public static AlarmEventBus instance = null;

    /** Kept apart from the instance, so listeners may register before any screen binds. */
    static final HashSet<MessageListener> listeners = new HashSet<MessageListener>();

    public final IServiceBinder bindListener;
    public final WeakHandler handler = new WeakHandler(this);
    public final Messenger client = new Messenger(handler);
    public Messenger service = null;
    public boolean bound = false;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder == null) {
                return;
            }
            service = new Messenger(binder);
            bound = true;
            if (bindListener != null) {
                bindListener.onBindStatus();
            }
            handler.sendMessage(Message.obtain(handler, IPC_MESSENGER_CLIENT_BOUND));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
        }
    };

    public AlarmEventBus(Context context, IServiceBinder bindListener) {
        this.bindListener = bindListener;
    }

    public static AlarmEventBus getInstance() {
        if (instance == null) {
            instance = new AlarmEventBus(null, null);
        }
        return instance;
    }

    /**
     * Called by the screens before they register. The listener set is static, so there is
     * nothing to set up; it must not create the instance, or the screen's bind callback is lost.
     */
    public static void init() {
    }

    public static ServiceConnection getServiceConnection() {
        return getInstance().serviceConnection;
    }

    /**
     * Called with unbindService, which Android does not report to the connection: tells the
     * service that the screens are off and marks the bus unbound.
     */
    public static void release() {
        AlarmEventBus bus = instance;
        if (bus != null && bus.service != null) {
            try {
                bus.service.send(Message.obtain(null, IPC_MESSENGER_CLIENT_REGISTER));
            } catch (RemoteException e) {
                // the service is gone already
            }
        }
        if (bus != null) {
            bus.service = null;
            bus.bound = false;
        }
    }

    public static void register(MessageListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void unregister(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /** Sends a request to the service; false while the bus is not bound. */
    public static boolean send(Object obj, int what, int arg1, int arg2) {
        AlarmEventBus bus = instance;
        Messenger target = bus != null && bus.bound ? bus.service : null;
        if (target == null) {
            return false;
        }
        Message msg = Message.obtain(null, what, arg1, arg2, obj);
        msg.replyTo = bus.client;
        try {
            target.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    /** A message from the service (or the bus's own bound notice), on the main thread. */
    @Override
    public void handleMessage(Message msg) {
        ArrayList<MessageListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<MessageListener>(listeners);
        }
        for (MessageListener listener : copy) {
            listener.onReceiveMsg(msg.obj, msg.what, msg.arg1, msg.arg2);
        }
    }
}
