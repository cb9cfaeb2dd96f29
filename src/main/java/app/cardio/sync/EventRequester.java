/*
 * Asks the server for the events of one measurement code and passes the outcome to the shared
 * listener registry. requestEvent returns without notifying when the service or the code is
 * missing. It sends the request on the IO scheduler, and the observer runs on the main thread. A
 * response with result true and error 0 becomes status 1, and any other response becomes status 2.
 * A transport error becomes status 3, with a null response and the throwable.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectEvent;
import com.zenrenor.api.mc200m.response.ResSelectEvent;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class EventRequester {

    public static final int ZERO = 0;

    public Context context;

    public MobicareCardioApiService apiService;

    public EventRequester(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Event - Select Event
     */
    public synchronized void requestEvent(String measurementCode) {
        if (apiService == null) return;
        // A null or empty code ends the call before any request is built, and no listener is told.
        if (measurementCode == null || measurementCode.isEmpty()) return;

        ReqSelectEvent reqSelectEvent = new ReqSelectEvent(context);
        reqSelectEvent.setMeasurementCode(measurementCode);
        apiService.reqSelectEvent(reqSelectEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSelectEvent>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(ResSelectEvent res) {
                            Logger.debug("m", "onNext() ResSelectEvent()");
                            // The null check covers only the log line; the status decision below
                            // reads the response directly.
                            if (res != null) {
                                ApiLogger.send("SelectEvent() API Response - [Result:" + res.isResult() + "] [Error:" + res.getError() + "] [Message:" + res.getMessage() + "]", 4626, 2, ZERO);
                            }
                            // Success needs both flags: result true with error 0 gives status 1,
                            // while result false or any nonzero error gives status 2.
                            if (res.isResult() &&  res.getError() == 0) {
                                ListenerRegistry.getInstance(context).notifyEvent(1, res, null);
                            } else {
                                ListenerRegistry.getInstance(context).notifyEvent(2, res, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug("m", "onError() onSelectEvent()");
                            // The error is logged only when it carries a message, but listeners
                            // get status 3 either way.
                            if (e != null && e.getLocalizedMessage() != null) {
                                ApiLogger.send("SelectEvent() API Response - [Error:" + e.getLocalizedMessage() + "]", 4626, 30, ZERO);
                            }
                            // This call has no try around it, unlike the IMU and ECG requesters,
                            // so an exception from a listener leaves onError.
                            ListenerRegistry.getInstance(context).notifyEvent(3, null, e);
                        }

                        @Override
                        public void onComplete() {}
                });
    }
}
