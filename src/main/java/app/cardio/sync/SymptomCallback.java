package app.cardio.sync;

import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;

import app.listeners.ListenerRegistry;
import report.ApiLogger;

/**
 * Subscriber for InsertSymptomRecord, forwarding outcomes to listeners for the uploader's context.
 */
public final class SymptomCallback implements w3.f_2 {
    public final SymptomUploader uploader;

    public SymptomCallback(SymptomUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void d(x3.b_2 disposable) {
    }

    @Override
    public void h(Object o) {
        ResInsertSymptomRecord response = (ResInsertSymptomRecord) o;
        // Status 1 is success. Status 2 is a false result, and it reads the response's message.
        if(response != null && response.isResult()) {
            ApiLogger.log("InsertSymptomRecord API Result Succ", 4626, 2, 0);
            ListenerRegistry.getInstance(uploader.context).notifyInsertSymptomRecordListeners(1, response, null);
        } else {
            String message = "insertSymptomRecord() API Response - [Error:" + response.getMessage() + "]";
            ApiLogger.log(message, 4626, 30, 0);
            ListenerRegistry.getInstance(uploader.context).notifyInsertSymptomRecordListeners(2, response, null);
        }

    }

    @Override
    public void onError(Throwable error) {
        String message = "insertSymptomRecord() API Response - [Error:" + error.getLocalizedMessage() + "]";
        ApiLogger.log(message, 4626, 30, 0);
        ListenerRegistry.getInstance(uploader.context).notifyInsertSymptomRecordListeners(3, null, error);
    }

    @Override
    public void onComplete() {
    }
}
