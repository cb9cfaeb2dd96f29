/*
 * Tells the server that a measurement has finished uploading, then reports the reply to the shared
 * listener registry. updateMeasurementStatus reads the app's version name and version code and
 * builds the update request with status 3. It sets the end time from the argument, or from text
 * stored at the process-end path when the argument is null or empty. After logging the request, it
 * sends it on the IO scheduler, and callbacks run on the main thread. Any non-null reply becomes
 * status 1, a null reply becomes status 2, and a transport error becomes status 3.
 */
package app.cardio.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import app.storage.StoragePaths;
import app.util.SystemUtils;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class MeasurementStatusUpdater {

    public static final int ZERO = 0;

    public Context context;

    public MobicareCardioApiService apiService;

    public MeasurementStatusUpdater(Context context, MobicareCardioApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    public synchronized void updateMeasurementStatus(String measurementCode, String currentDateTime) {
        // Only the service is checked; the measurement code is sent as given, even if null or
        // empty.
        if (apiService == null) return;
        String appName = SystemUtils.getVersionName(context);
        // Stays 0 when the package lookup throws, so the request is still built, just with version
        // code 0.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e){
            e.printStackTrace();
        }
        ReqUpdateMeasurementInfoStatusForPatient reqUpdateMeasurementInfoStatusForPatient = new ReqUpdateMeasurementInfoStatusForPatient(context, appName, versionCode);
        reqUpdateMeasurementInfoStatusForPatient.setMeasurementCode(measurementCode);
        reqUpdateMeasurementInfoStatusForPatient.setMeasurementStatus(3); //upload completed
        try {
            //end time update - start
            if  (currentDateTime == null || currentDateTime.isEmpty() ){
                String processEndPath = StoragePaths.getProcessEndPath(context);
                String endDateTime = Logger.readText(processEndPath);
                reqUpdateMeasurementInfoStatusForPatient.setEndDateTime(endDateTime);
            } else {
                reqUpdateMeasurementInfoStatusForPatient.setEndDateTime(currentDateTime);
            }
            //end time update - end
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is logged before subscribing, so the attempt is recorded even if the call
        // later fails.
        ApiLogger.send("UpdatePatientMeasurementInfoStatus() API Request - Update Measurement Code Status. [status: upload completed]", 4626, 2, ZERO);
        apiService.UpdatePatientMeasurementInfoStatusForPatient(reqUpdateMeasurementInfoStatusForPatient)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResUpdateMeasurementInfoStatusForPatient>(){
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(ResUpdateMeasurementInfoStatusForPatient res) {
                            // Success here means only that a reply arrived; its result and error
                            // fields are not examined before reporting status 1.
                            if (res == null) {
                                //Error
                                ListenerRegistry.getInstance(context).notifyMeasurementStatus(2, res, null);
                            } else {
                                try {
                                    //Success
                                    ListenerRegistry.getInstance(context).notifyMeasurementStatus(1, res, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Status 3 carries a null response and the throwable, and a
                                // listener's exception is printed rather than thrown.
                                ListenerRegistry.getInstance(context).notifyMeasurementStatus(3, null, e);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.debug("p", "SelectPatientMeasurementInfo - onComplete()");
                        }
        });
    }
}
