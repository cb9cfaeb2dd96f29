/*
 * Handles the server reply to a query for the patient's measurement info, and acts on the status
 * it returns. Status 1 reads the locally stored current measurement, then sends a request to set
 * its status to 2 with that measurement's end time. The result of that request goes to a
 * MeasurementStatusUpdateObserver on the main thread. Status 2 deletes the alarm max-count file
 * for this observer's measurement code and notifies the finished listeners with 1. The owner's
 * finishRequested flag is reset on completion, on error, and when no local measurement file
 * exists.
 */
package app.listener;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;

import app.storage.StoragePaths;

import logging.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class MeasurementStatusSelectObserver implements Observer {

    /**
     * Supplies the measurement code for the alarm max-count file that is deleted when the server
     * already reports status 2.
     */
    public final MeasurementInfo info;

    public final MeasurementSettingFragment owner;

    public MeasurementStatusSelectObserver(MeasurementSettingFragment owner, MeasurementInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        Logger.debug(MeasurementSettingFragment.TAG, "selectMeasurementInfo - onSubscribe() " + disposable.isDisposed());
    }

    @Override
    public final void onNext(Object o) {
        // A non-matching item type throws ClassCastException. A null reply is only logged, and
        // onComplete still resets the owner flag.
        ResSelectPatientMeasurementInfoPatient response = (ResSelectPatientMeasurementInfoPatient) o;
        if (response == null) {
            Logger.error(MeasurementSettingFragment.TAG, "selectMeasurementInfo - onNext(), obj is null...");
        } else {
            Logger.debug(MeasurementSettingFragment.TAG, "selectMeasurementInfo - onNext(), \n" + response.toString());
            BaseApplication application;
            if (response.isResult()) {
                // Status 1 triggers the update to status 2, and status 2 runs only the local
                // cleanup and notification. Any other status value does nothing beyond the debug
                // log.
                if (response.getMeasurementInfo().getMeasurementStatus() == 1) {

                    // The application is needed only in this branch, for its API adapter.
                    application = (BaseApplication) this.owner.activity.getApplication();
                    MeasurementInfo currentInfo = MeasurementInfo.getCurrentMeasurementInfoFile(owner.context);
                    // Without a local current measurement there is no code or end time to send. So
                    // the flag is reset at once and the user sees the failure dialog.
                    if (currentInfo == null) {
                        owner.showMessageDialog("측정코드 상태를 업데이트하지 못했습니다.");
                        owner.finishRequested = false;
                    } else {
                        ReqUpdateMeasurementInfoStatusForPatient request = new ReqUpdateMeasurementInfoStatusForPatient(owner.context, "v1.4.0", 19);
                        request.setMeasurementCode(currentInfo.getMeasurementCode());
                        request.setMeasurementStatus(2);
                        // The end time comes from the local file, not from the server reply.
                        request.setDateTime(currentInfo.getEndDateTime());
                        // The request runs on the IO scheduler and delivers on the Android main
                        // thread, so the chained observer can show dialogs.
                        application.getApiAdapter().getMobicareCardioApiService()
                                .UpdatePatientMeasurementInfoStatusForPatient(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MeasurementStatusUpdateObserver(owner, currentInfo));
                    }
                } else if (response.getMeasurementInfo().getMeasurementStatus() == 2) {
                    String path = StoragePaths.getMeasurementAlarmMaxCountPath(owner.context, this.info.getMeasurementCode());
                    Logger.deleteFile(path);
                    // ListenerManager.instance is read directly rather than created here, so no
                    // notification is sent while it is null.
                    ListenerManager listenerManager = ListenerManager.instance;
                    if (listenerManager != null) {
                        listenerManager.notifyEcgMeasurementFinishedListeners(1);
                    }
                }
            } else {
                // A server-side failure is logged with event code 30 and shown to the user.
                // onComplete then resets the flag.
                owner.logEvent(30, "[E] API. get measurement info [error:" + response.getError() + "]");
                owner.showMessageDialog("측정코드 상태를 업데이트하지 못했습니다.");
            }
        }

    }

    @Override
    public final void onComplete() {
        Logger.debug(MeasurementSettingFragment.TAG, "SelectPatientMeasurementInfo - onComplete()");
        owner.finishRequested = false;
    }

    @Override
    public final void onError(Throwable t) {
        // The flag is reset first, before the message is built or logged.
        owner.finishRequested = false;
        String message = null;
        // A null throwable leaves the message null, so both logs show "null" as the error text.
        if (t != null) {
            message = t.getLocalizedMessage();
        }

        owner.logEvent(30, "[E] API. get measurement info [error:" + message + "]");
        Logger.error(MeasurementSettingFragment.TAG, "SelectPatientMeasurementInfo - onError(), [msg:" + message + "]");
        owner.showMessageDialog(owner.getResources().getString(R.string.check_network_warning_without_finish));
    }
}
