/*
 * Asks the server for the symptom records already posted for a measurement code. The request may
 * also carry a requesting user code. requestSymptomRecords returns silently when the service or
 * the code is missing. It logs the request, sends it on the IO scheduler and handles callbacks on
 * the main thread. A response with result true and error 0 becomes status 1, whether or not it
 * holds records. Any other response becomes status 2, and a transport error becomes status 3.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectSymptomRecord;
import com.zenrenor.api.mc200m.response.ResSelectSymptomRecordList;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Requests the symptom records already posted for a measurement code. Listeners get status 1 for
 * success, 2 for a failed response and 3 for a transport error.
 */
public final class SymptomRecordRequester {

    public Context context;

    public MobicareCardioApiService apiService;

    public SymptomRecordRequester(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Fixes the second and fourth arguments of ApiLogger.send and passes level as the third; this
     * class uses 2 for normal steps and 30 for errors.
     */
    public static void logMessage(int level, String message) {
        ApiLogger.send(message, 4626, level, 0);
    }

    /**
     * SelectSymptomRecord Method for Identify EcgMemo
     */
    public synchronized void requestSymptomRecords(String measurementCode, String optMeasurementCode) {
        if (apiService == null) return;
        // A null or empty code returns before anything is logged or sent, so listeners are not
        // notified.
        if (measurementCode == null || measurementCode.isEmpty()) return;

        ReqSelectSymptomRecord reqSelectSymptomRecord = new ReqSelectSymptomRecord(context);
        reqSelectSymptomRecord.setMeasurementCode(measurementCode);
        // The second argument is set only when non-null; an empty string is still set as the user
        // code.
        if (optMeasurementCode != null) {
            reqSelectSymptomRecord.setRequestUserCode(optMeasurementCode);
        }

        logMessage(2, "SelectSymptomRecord() API Request - Call to check the ECG diary already posted.");
        apiService.reqSelectSymptomRecord(reqSelectSymptomRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSelectSymptomRecordList>(){
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(ResSelectSymptomRecordList res) {
                            // Both flags decide success: result true with error 0 goes on to
                            // status 1, while result true with error 4 goes to status 2.
                            if (res.isResult() && res.getError() == 0) {
                                // The list size only picks the log text. A list of three logs
                                // "symptom size[3]", and an empty or null list logs "No ECG diary
                                // to upload". Both cases then report status 1.
                                if (res.getSymptomRecordList() != null && res.getSymptomRecordList().size() > 0) {
                                    //Success
                                    logMessage(2, "SelectSymptomRecord() API Response succ :: symptom size[" + res.getSymptomRecordList().size() + "]");
                                } else {
                                    logMessage(2, "SelectSymptomRecord() API Response succ :: No ECG diary to upload");
                                }
                                ListenerRegistry.getInstance(context).notifySymptomRecord(1, res, null);

                            } else {
                                //Error
                                ListenerRegistry.getInstance(context).notifySymptomRecord(2, res, null);
                                // The failure is logged after listeners run, so a listener that
                                // throws here prevents this line from being written.
                                logMessage(30, "SelectSymptomRecord() API Response Error :: Result Fail");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is logged only when its message has text, but listeners
                            // get status 3 in every case.
                            if (e.getLocalizedMessage() != null && !e.getLocalizedMessage().isEmpty()) {
                                logMessage(30, "SelectSymptomRecord() API Response Error - message[" + e.getLocalizedMessage() + "]");
                            }
                            // A transport error is reported as status 3 with the throwable and a
                            // null response.
                            ListenerRegistry.getInstance(context).notifySymptomRecord(3, null, e);
                        }

                        @Override
                        public void onComplete() {}
        });
    }
}
