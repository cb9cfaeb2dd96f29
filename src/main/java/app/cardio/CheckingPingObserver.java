/*
 * Receives the result of one ping request and reports it as a single true or false network status
 * to the listener on the PingChecker that created it. A response counts as up only when its result
 * flag is true and its error code is 0. A false flag, a nonzero error, a null response or an error
 * signal all report false. The listener is read from the checker at each callback, so it may be
 * set or replaced after the request starts, and nothing is reported while it is null.
 */
package app.cardio;

import com.zenrenor.api.mc200m.response.ResCheckingPing;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class CheckingPingObserver implements Observer {
    public final PingChecker manager;

    public CheckingPingObserver(final PingChecker manager) {
        this.manager = manager;
    }

    @Override
    public void onSubscribe(final Disposable disposable) {
        Logger.info("b", "ResCheckingPing API onSubscribe()");
    }

    @Override
    public void onNext(final Object object) {
        // The cast throws ClassCastException if another type is emitted; only a null reaches the
        // null branch below.
        final ResCheckingPing t = (ResCheckingPing)object;

        final boolean isOK;
        if ( t != null ) {
            // Example: result true with error 3 gives false and takes the else branch.
            isOK = ( t.isResult() && t.getError() == 0 );
            if (isOK) {
                Logger.info("b", "ResCheckingPing API onNext() response "
                        + "Result["+t.isResult()+"] "
                        + "Error[" + t.getError() + "] "
                        + "Message["+t.getMessage()+"]");
                final NetworkStatusCallback listener = this.manager.listener;
                if (listener != null) {
                    listener.onNetworkStatus(isOK);
                }
            } else {
                final NetworkStatusCallback listener = this.manager.listener;
                if (listener != null) {
                    listener.onNetworkStatus(false);
                }
            }
        } else {
            Logger.error("b", "ResCheckingPing API onNext() response "
                    +"but object is null");
            final NetworkStatusCallback listener = this.manager.listener;
            if (listener != null) {
                listener.onNetworkStatus(false);
            }
        }
    }

    @Override
    public void onError(final Throwable throwable) {
        Logger.error("b", "ResCheckingPing API onNext() response "
                +"but onError() call");
        final NetworkStatusCallback listener = this.manager.listener;
        if (listener != null) {
            listener.onNetworkStatus(false);
        }
    }

    @Override
    public void onComplete() {
        Logger.info("b", "ResCheckingPing API onComplete()");
    }
}
