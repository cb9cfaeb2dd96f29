/*
 * Asks the server for the ECG data of one measurement code and passes the result to the shared
 * listener registry. requestEcgData builds the request from whatever code it is given and sends it
 * on the IO scheduler. It has no service or code check. Callbacks run on the main thread. A
 * response with result true and error 0 is logged and becomes status 1, and any other response
 * becomes status 2. A transport error is logged and becomes status 3, with a null response and the
 * throwable.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectECGData;
import com.zenrenor.api.mc200m.response.ResSelectECGData;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class EcgDataRequester {

    public Context context;

    public MobicareCardioApiService apiService;

    public EcgDataRequester(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Ecg - SelectECGData
     */
    public synchronized void requestEcgData(String measurementCode) {
        // There is no guard here, so a null or empty code is put into the request as is.
        ReqSelectECGData reqSelectECGData = new ReqSelectECGData(context);
        reqSelectECGData.setMeasurementCode(measurementCode);

        apiService.reqSelectECGData(reqSelectECGData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSelectECGData>(){
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(ResSelectECGData res) {
                            // Both flags decide success: result true with error 0 gives status 1,
                            // and result true with error 3 gives status 2.
                            if (res.isResult() && res.getError() == 0) {
                                // The third argument is 2 on the success path and 30 on the
                                // failure paths, matching the level values used across these
                                // requesters.
                                ApiLogger.send("SelectECGData() API Response - [Result:" + res.isResult() + "] [Error:" + res.getError() + "] [Message:" + res.getMessage() + "]", 4626, 2, 0);
                                ListenerRegistry.getInstance(context).notifyEcgData(1, res, null);
                            } else {
                                ApiLogger.send("onSelectECGData() API Response - [Error:" + res.getError() + "]", 4626, 30, 0);
                                ListenerRegistry.getInstance(context).notifyEcgData(2, res, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The try covers both the log call and the listener call, so a failure
                            // in either is printed instead of leaving onError.
                            try {
                                ApiLogger.send("onSelectECGData() API Response - [Error:" + e.getLocalizedMessage() + "]", 4626, 30, 0);
                                ListenerRegistry.getInstance(context).notifyEcgData(3, null, e);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {}
                });
    }
}
