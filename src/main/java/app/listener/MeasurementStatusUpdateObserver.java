/*
 * Handles the server reply to the request that sets a measurement's status. On a successful reply
 * it posts a success event to AlarmEventBus. When the returned status is 2, it deletes the alarm
 * max-count file, saves the returned info as the current measurement file and notifies the
 * finished listeners with 1. Every other outcome shows a failure dialog, and failures reported by
 * the server also post an event with its error code and message. Any exception thrown while
 * handling a reply is caught and printed. The owner's finishRequested flag is reset on completion
 * or error.
 */
package app.listener;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.hcardio.esus.R;

import event.AlarmEventBus;

import app.storage.StoragePaths;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class MeasurementStatusUpdateObserver implements Observer {

    /**
     * Only its measurement code is used, to locate the alarm max-count file. The copy that is
     * saved comes from the server reply.
     */
    public final MeasurementInfo info;

    public final MeasurementSettingFragment owner;

    public MeasurementStatusUpdateObserver(MeasurementSettingFragment owner, MeasurementInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        Logger.debug(MeasurementSettingFragment.TAG, "updateMeasurementInfo - onSubscribe() " + disposable.isDisposed());
    }

    @Override
    public final void onNext(Object o) {
        // A non-matching item type throws ClassCastException. A null reply is only logged.
        ResUpdateMeasurementInfoStatusForPatient response = (ResUpdateMeasurementInfoStatusForPatient) o;
        if (response == null) {
            Logger.error(MeasurementSettingFragment.TAG, "updateMeasurementInfo - onNext(), obj is null...");
        } else {
            Logger.debug(MeasurementSettingFragment.TAG, "updateMeasurementInfo - onNext(), \n" + response.toString());

            // The try covers all handling of a reply. An exception from a file, bus or dialog step
            // is printed, the later steps are skipped, and onNext still returns normally, so
            // onComplete runs.
            try {
                // This is logged before branching, so both outcomes are recorded with their result
                // and error.
                owner.logEvent(4, "[D] API. update measurement info [result:" + response.isResult() + "] [error:" + response.getError() + "]");
                if (response.isResult()) {
                    // The success event is sent before the returned info is checked, so it is
                    // posted even when the later checks show a failure dialog.
                    AlarmEventBus.send("[UpdatePatientMeasurementInfoStatusForPatient API] Update measurement status Record End success", 4615, 10, 6);
                    if (response.getMeasurementInfo() != null) {
                        // Only status 2 counts as done. A successful reply carrying any other
                        // status, such as 1, still shows the failure dialog.
                        if (response.getMeasurementInfo().getMeasurementStatus() == 2) {
                            String path = StoragePaths.getMeasurementAlarmMaxCountPath(owner.context, this.info.getMeasurementCode());
                            Logger.deleteFile(path);
                            // The server's copy replaces the local current measurement file, so
                            // later reads of that file see status 2.
                            MeasurementInfo.setCurrentMeasurementInfoFile(owner.context, response.getMeasurementInfo());
                            ListenerManager listenerManager = ListenerManager.instance;
                            if (listenerManager != null) {
                                listenerManager.notifyEcgMeasurementFinishedListeners(1);
                            }
                        } else {
                            owner.showMessageDialog("측정코드 상태를 업데이트하지 못했습니다.");
                        }
                    } else {
                        // A successful result with no measurement info is treated as a failure,
                        // both on the bus and in the dialog.
                        AlarmEventBus.send("[UpdatePatientMeasurementInfoStatusForPatient API] Update measurement status Record End fail [Server response: Measurement is Null]", 4615, 10, 6);
                        owner.showMessageDialog(owner.context.getResources().getString(R.string.server_measurement_info_is_null));
                    }
                } else {
                    String message = response.getMessage();
                    // A null server message is replaced, so the bus event and the dialog always
                    // carry some text.
                    if (message == null) {
                        message = "No Error Message";
                    }

                    AlarmEventBus.send("[UpdatePatientMeasurementInfoStatusForPatient API] Update measurement status Record End fail [ErrorCode:" + response.getError() + "] [ErrorMessage:" + message + "]", 4615, 10, 6);
                    // The server message is appended in brackets to the fixed failure text.
                    owner.showMessageDialog("측정코드 상태를 업데이트하지 못했습니다. [" + message + "]");
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        // The flag is reset before the message is built or logged.
        owner.finishRequested = false;
        String message = null;
        // A null throwable leaves the message null, and it is logged as "null".
        if (t != null) {
            message = t.getLocalizedMessage();
        }

        owner.logEvent(30, "[E] API. update measurement info [result:false] [error:" + message + "]");
        Logger.error(MeasurementSettingFragment.TAG, "SelectPatientMeasurementInfo - onError(), [msg:" + message + "]");
        owner.showMessageDialog(owner.getResources().getString(R.string.check_network_warning_without_finish));
    }
}
