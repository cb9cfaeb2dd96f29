/*
 * An Observer that handles the insert-event response for EventUploader. It logs the outcome and
 * notifies the event listeners through the registry, reached with the uploader's context. A true
 * result gives status 1, a false result or null response gives status 2, and an error gives status
 * 3 with the throwable.
 */
package app.cardio.sync;

import com.zenrenor.api.mc200m.response.ResInsertEvent;

import app.listeners.ListenerRegistry;
import apilogging.ApiLogger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class EventCallback implements Observer {
    public final EventUploader eventUploader;

    public EventCallback(EventUploader uploader) {
        this.eventUploader = uploader;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object o) {
        ResInsertEvent response = (ResInsertEvent) o;
        // A null response skips the log line but still reaches the listeners below as status 2.
        if (response != null) {
            String message = "InsertEvent() API Response - [Result:" + response.isResult() + "] [Error:" + response.getError() + "] [Message:" + response.getMessage() + "]";
            ApiLogger.send(message, 4626, 2, 0);
        }

        if (response != null && response.isResult()) {
            ListenerRegistry.getInstance(this.eventUploader.context).notifyInsertEventListeners(1, response, null);
        } else {
            ListenerRegistry.getInstance(this.eventUploader.context).notifyInsertEventListeners(2, response, null);
        }

    }

    @Override
    public void onError(Throwable error) {
        // The error is logged only when it has a message. Listeners are notified in every case.
        if (error != null && error.getLocalizedMessage() != null) {
            String message = "InsertEvent() API Response - [Error:" + error.getLocalizedMessage() + "]";
            ApiLogger.send(message, 4626, 30, 0);
        }

        ListenerRegistry.getInstance(this.eventUploader.context).notifyInsertEventListeners(3, null, error);
    }

    @Override
    public void onComplete() {
    }
}
