/*
 * Asks the server for the bio-impedance data of one measurement code and passes the result to the
 * shared listener registry. requestBioImpedance drops the call when the service or the code is
 * missing. Otherwise it builds the request and sends it on the IO scheduler, and the observer runs
 * on the main thread. A response with result true and error 0 becomes status 1, and any other
 * response becomes status 2. A transport error becomes status 3, with a null response and the
 * throwable.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectBioImpedance;
import com.zenrenor.api.mc200m.response.ResSelectBioImpedance;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class BioImpedanceRequester {

    /**
     * Passed as the last argument of every ApiLogger.send call in this class.
     */
    public static final int ZERO = 0;

    public Context context;

    public MobicareCardioApiService apiService;

    public BioImpedanceRequester(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Bioimpedance - Select bio impedance
     */
    public synchronized void requestBioImpedance(String measurementCode) {
        // With no service, the method returns before building a request, so listeners get no
        // notification at all for this call.
        if (apiService == null) return;
        // A null or empty code is also dropped silently, so callers can't tell it apart from a
        // request that was never made.
        if (measurementCode == null || measurementCode.isEmpty()) return;

        ReqSelectBioImpedance reqSelectBioImpedance = new ReqSelectBioImpedance(context);
        reqSelectBioImpedance.setMeasurementCode(measurementCode);
        // The request is subscribed on the IO scheduler and observed on the main thread, so listener
        // notifications run on the main thread.
        apiService.reqSelectBioImpedance(reqSelectBioImpedance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSelectBioImpedance>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(ResSelectBioImpedance res) {
                            Logger.debug("i", "onNext() onSelectBioImpedance()");
                            // Both checks must pass for success: a response with result true but
                            // error 5 still goes to the failure branch and status 2.
                            if (res.isResult() && res.getError() == 0) {
                                ApiLogger.send("SelectBioImpedance() API Response - [Result:" + res.isResult() + "] [Error:" + res.getError() + "] [Message:" + res.getMessage() + "]", 4626, 2, ZERO);
                                ListenerRegistry.getInstance(context).notifyBioImpedance(1, res, null);
                            } else {
                                ApiLogger.send("InsertIMUData() API Response - [Error:" + res.getError() + "]", 4626, 30, ZERO);
                                ListenerRegistry.getInstance(context).notifyBioImpedance(2, res, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug("i", "onError() onSelectIMUData()");
                            // The try keeps an exception thrown by a listener from leaving
                            // onError; it is printed instead.
                            try {
                                ListenerRegistry.getInstance(context).notifyBioImpedance(3, null, e);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.debug("i", "onComplete() onSelectBioImpedance()");
                        }
                });
    }
}
