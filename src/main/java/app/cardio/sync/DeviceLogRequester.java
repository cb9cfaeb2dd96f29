/*
 * Asks the server for the device log data of one measurement code and passes the outcome to the
 * shared listener registry. requestDeviceLog logs and returns when the code is null or empty, and
 * returns silently when there is no service. It builds the request, sends it on the IO scheduler
 * and handles the callbacks on the main thread. Listeners get status 1 when a non-null response
 * has result true, status 2 for any other response, and status 3 with a null response and the
 * throwable on a transport error.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectDeviceLogData;
import com.zenrenor.api.mc200m.response.ResSelectDeviceLogData;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DeviceLogRequester {

    public static final int ZERO = 0;

    public Context context;

    public MobicareCardioApiService apiService;

    public DeviceLogRequester(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * DeviceLogData - Select device log data
     */
    public synchronized void requestDeviceLog(String measurementCode) {
        if (apiService == null) return;
        // Unlike the other guard, this one writes an info line, so a skipped request leaves a
        // trace in the local log.
        if (measurementCode == null || measurementCode.isEmpty()) {
            Logger.info("j", "SelectDeviceLogData Request :: measurementCode is null or isEmpty");
            return;
        }

        ReqSelectDeviceLogData reqSelectDeviceLogData = new ReqSelectDeviceLogData(context);
        reqSelectDeviceLogData.setMeasurementCode(measurementCode);

        // The request runs on the IO scheduler and the callbacks run on the main thread.
        apiService.reqSelectDeviceLogData(reqSelectDeviceLogData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSelectDeviceLogData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Subscription is only logged; the Disposable is dropped, so the call
                            // can't be cancelled from here.
                            Logger.debug("j", "onSubscribe() onSelectDeviceLogData()");
                        }

                        @Override
                        public void onNext(ResSelectDeviceLogData res) {
                            Logger.debug("j", "onNext() onSelectDeviceLogData()");
                            try {
                                // Success depends only on the result flag, not the error code:
                                // result true with error 7 still reports status 1.
                                if (res != null && res.isResult()) {
                                    //Success
                                    Logger.info("j", "onSelectDeviceLogData() API Response - [Result:" + res.isResult()  + "] [Error:" + res.getError() + "] [Message:" + res.getMessage() + "]");
                                    ListenerRegistry.getInstance(context).notifyDeviceLogData(1, res, null);
                                } else {
                                    //Error
                                    Logger.info("j", "onSelectDeviceLogData() API Response - [Error:" + res.getError() + "] [FileMessage: " + res.getMessage() + "]");
                                    ListenerRegistry.getInstance(context).notifyDeviceLogData(2, res, null);
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // A transport failure is written to both ApiLogger and the local
                                // logger before listeners get status 3.
                                ApiLogger.send("onSelectDeviceLogData() API Response - [Error:" + e.getLocalizedMessage() + "]", 4626, 30, ZERO);
                                Logger.info("j", "onSelectDeviceLogData() API Response - [Error:" + e.getLocalizedMessage() + "]");
                                ListenerRegistry.getInstance(context).notifyDeviceLogData(3, null, e);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                });
    }
}
