/*
 * Asks the server for the IMU data of one measurement code and passes the outcome to the shared
 * listener registry. requestImuData returns silently when the service or the code is missing.
 * Otherwise it sends the request on the IO scheduler, and the observer runs on the main thread.
 * Nothing is logged. A response with result true and error 0 becomes status 1, and any other
 * response becomes status 2. A transport error becomes status 3, with a null response and the
 * throwable.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectIMUData;
import com.zenrenor.api.mc200m.response.ResSelectIMUData;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ImuDataRequester {

    public Context context;

    public MobicareCardioApiService apiService;

    public ImuDataRequester(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * ImuData - SelectImuData
     */
    public synchronized void requestImuData(String measurementCode) {
        if (apiService == null) return;
        // A null or empty code returns before any request is built, so listeners receive nothing
        // for it.
        if (measurementCode == null || measurementCode.isEmpty()) return;

        ReqSelectIMUData reqSelectIMUData = new ReqSelectIMUData(context);
        reqSelectIMUData.setMeasurementCode(measurementCode);
        //Call APIs
        apiService.reqSelectIMUData(reqSelectIMUData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSelectIMUData>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(ResSelectIMUData res) {
                            // Both flags decide success: result true with error 0 gives status 1,
                            // and result true with error 2 gives status 2.
                            if (res.isResult() && res.getError() == 0) {
                                ListenerRegistry.getInstance(context).notifyImuData(1, res, null);
                            } else {
                                ListenerRegistry.getInstance(context).notifyImuData(2, res, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A listener's exception is caught and printed so it doesn't escape
                            // onError.
                            try {
                                ListenerRegistry.getInstance(context).notifyImuData(3, null, e);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {}
                });
    }
}
