/*
 * Subscribes itself to the status update it sends, so onNext sees two answer types. A select
 * answer either starts that update and returns early, or falls through; an update answer always
 * falls through to the shared tail. The tail needs a true result and a non-null measurement.
 * Anything else, including an object of neither type, sets result code 253 and shows the warning
 * dialog. A failed request of either kind reaches onError, which sets 251 instead.
 */
package listener;

import android.app.Activity;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.ui.main.DeviceCheckActivity;

import app.storage.StoragePaths;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger;

/**
 * Result of DeviceCheckActivity's measurement lookup after the patch started recording. A
 * measurement still at status 0 is moved to status 1 (recording start, at the recording start
 * time); the answer becomes the stored measurement, the end alarm is scheduled six hours after the
 * recording start and the activity closes with RESULT_OK. A failed answer shows the error dialog.
 */
public final class PatientInfoObserver implements Observer<Object> {
    private static final String TAG = "DeviceCheckActivity";
    /**
     * Supplies the context, the application's API adapter, the result code and the dialog, and is
     * finished on success.
     */
    public final DeviceCheckActivity activity;

    public PatientInfoObserver(DeviceCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {}

    @Override
    public void onNext(Object obj) {
        MeasurementInfo measurementInfo = null;
        boolean result = false;
        if (obj instanceof ResSelectPatientMeasurementInfoPatient) {
            result = ((ResSelectPatientMeasurementInfoPatient) obj).isResult();
            measurementInfo = ((ResSelectPatientMeasurementInfoPatient) obj).getMeasurementInfo();
            // For example, status 0 gives an update to status 1 and a return, while status 1 or
            // higher skips it, so the select answer itself is stored.
            if (result && measurementInfo != null && measurementInfo.getMeasurementStatus() < 1) {
                ReqUpdateMeasurementInfoStatusForPatient req = new ReqUpdateMeasurementInfoStatusForPatient(activity.appContext, "v1.4.0", 19);
                req.setMeasurementCode(measurementInfo.getMeasurementCode());
                req.setMeasurementStatus(1);   // status Code 1: Recording start
                // The time sent is the text of this measurement's recording-time file, read as it
                // is.
                req.setDateTime(Logger.readText(StoragePaths.getMeasurementRecordingTimePath(activity.appContext, measurementInfo.getMeasurementCode())));
                ((BaseApplication) activity.getApplication()).getApiAdapter().getMobicareCardioApiService()
                        .UpdatePatientMeasurementInfoStatusForPatient(req)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this);
                // Returning here makes the tail run only once, on the update answer.
                return;
            }
        } else if (obj instanceof ResUpdateMeasurementInfoStatusForPatient) {
            result = ((ResUpdateMeasurementInfoStatusForPatient) obj).isResult();
            measurementInfo = ((ResUpdateMeasurementInfoStatusForPatient) obj).getMeasurementInfo();
        }
        Logger.debug(TAG, "PatientInfoObserver - onNext(), [result:" + result + "] " + measurementInfo);
        if (!result || measurementInfo == null) {
            activity.setResultCode(253);
            activity.showRecordingStartWarningDialog();
            return;
        }
        // The measurement is saved both as the current measurement and under its own code.
        MeasurementInfo.setCurrentMeasurementInfoFile(activity.appContext, measurementInfo);
        MeasurementInfo.setFile(activity.appContext, measurementInfo.getMeasurementCode(), measurementInfo);
        DeviceCheckActivity.scheduleNextRecordingAlarm(activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.error(TAG, "PatientInfoObserver - onError(), [msg:" + throwable.getLocalizedMessage() + "]");
        activity.setResultCode(251);
        activity.showRecordingStartWarningDialog();
    }

    @Override
    public void onComplete() {}
}
