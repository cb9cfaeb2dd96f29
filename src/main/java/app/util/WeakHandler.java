/*
 * A Handler that passes each delivered Message on to a MessageHandler it holds only weakly, so
 * queued messages do not keep that callback reachable. Once the callback is collected or release()
 * has run, messages are dropped silently. Two static helpers replace a pending message of one type
 * with a delayed one and cancel several types at once.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {
	public final static int NO_WHAT = 0x00000000;

    public WeakReference<MessageHandler> callbackRef = null;

    /**
     * The implicit super() binds the Handler to the calling thread's Looper, so construction must
     * happen on a thread that has one.
     */
    public WeakHandler(MessageHandler cb) {
        this.callbackRef = new WeakReference<MessageHandler>(cb);
    }

    public final void release() {
        if (this.callbackRef != null) {
            this.callbackRef.clear();
        }
        this.callbackRef = null;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        MessageHandler cb = this.callbackRef != null ? this.callbackRef.get() : null;
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }
    
    
    /**
	 * Delay로 예약하는 메시지
	 */
	public static final boolean sendDelayed( WeakHandler handler, int what, int arg1, int arg2, Object object, long delayed ){
		boolean result = false;
		if( handler != null ){
			
			// 이전에 있는 메시지는 제거함. 
			handler.removeMessages(what);
			// The earlier messages with this what were just removed, so only this latest one stays
			// queued; delayed is in milliseconds.
			Message msg = Message.obtain( handler, what, arg1, arg2, object );
			handler.sendMessageDelayed( msg, delayed );
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 한번에 복수의 메시지 제거
	 */
	public static final void removeMessages( WeakHandler handler, int... what ){
		if( handler == null ){
			return;
		}
		
		if( what.length <= 0 ){
			return;
		}
		
		for( int i=0; i<what.length; i++ ){
			handler.removeMessages( what[i] );
		}
	}
	
	
	
}
