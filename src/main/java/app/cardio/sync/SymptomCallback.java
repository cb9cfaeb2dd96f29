/*
 * An Observer for symptom-record insert responses. It uses SymptomUploader only for its context,
 * to reach the listener registry. Outcomes are logged and sent to the symptom-record listeners as
 * status 1 for success, 2 for a false or null response, or 3 for an error.
 */
package app.cardio.sync;

import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;

import app.listeners.ListenerRegistry;
import apilogging.ApiLogger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class SymptomCallback implements Observer {
    public final SymptomUploader uploader;

    public SymptomCallback(SymptomUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object o) {
        ResInsertSymptomRecord response = (ResInsertSymptomRecord) o;
        // Unlike the uploaders' observers, this one has no try/catch. An exception from logging or
        // from a listener leaves onNext.
        if(response != null && response.isResult()) {
            ApiLogger.send("InsertSymptomRecord API Result Succ", 4626, 2, 0);
            ListenerRegistry.getInstance(uploader.context).notifyInsertSymptomRecordListeners(1, response, null);
        } else {
            // A null response reaches this branch, and getMessage then throws before any listener
            // is called.
            String message = "insertSymptomRecord() API Response - [Error:" + response.getMessage() + "]";
            ApiLogger.send(message, 4626, 30, 0);
            ListenerRegistry.getInstance(uploader.context).notifyInsertSymptomRecordListeners(2, response, null);
        }

    }

    @Override
    public void onError(Throwable error) {
        // A throwable with no message logs as "[Error:null]".
        String message = "insertSymptomRecord() API Response - [Error:" + error.getLocalizedMessage() + "]";
        ApiLogger.send(message, 4626, 30, 0);
        ListenerRegistry.getInstance(uploader.context).notifyInsertSymptomRecordListeners(3, null, error);
    }

    @Override
    public void onComplete() {
    }
}
