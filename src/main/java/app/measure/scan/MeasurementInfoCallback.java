/*
 * Serves a DeviceStatusCheckFragment in two roles: as the listener of its recording start warning
 * dialog and as the RxJava Observer of the measurement status update request. Dialog events cancel
 * the dialog. When the dialog stops, the dialog reference is cleared, the process is stopped and
 * errorCode is reset. On success the observer stores the response on the fragment, writes the
 * measurement info to the current and per-code files and sends an AlarmEventBus event. A false
 * result or an error clears the stored response and calls onStatusUpdateFailed.
 */
package app.measure.scan;


import event.AlarmEventBus;

import app.popup.DialogListener;
import io.reactivex.rxjava3.core.Observer;

import app.util.CommonUtils;

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResSelectMeasurementInfo;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.hcardio.esus.ui.main.connect.DeviceStatusCheckFragment;

import io.reactivex.rxjava3.disposables.Disposable;

public final class MeasurementInfoCallback implements DialogListener, Observer {
    public final DeviceStatusCheckFragment fragment;

    public MeasurementInfoCallback(DeviceStatusCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int onBackPressedHandled() {
        if (fragment.recordingStartWarningDialog != null) {
            fragment.recordingStartWarningDialog.cancel();
        }
        // A back press only cancels the dialog and returns 0 in every case.
        return 0;
    }

    @Override
    public void onButtonClick(int buttonId) {
        Logger.debug(DeviceStatusCheckFragment.TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + buttonId + "]");

        switch (buttonId) {
            // Only button 2 is acted on; any other id is logged and ignored.
            case 2:
                if (fragment.recordingStartWarningDialog != null) {
                    fragment.recordingStartWarningDialog.cancel();
                }
                break;
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Logger.debug(DeviceStatusCheckFragment.TAG, new StringBuilder("updateMeasurementInfo - onSubscribe() ").append(disposable.isDisposed()).toString());
    }

    @Override
    public void onDialogStart() {
        // No-op: dialog start not handled here
    }

    @Override
    public void onDialogStop() {
        if (fragment.recordingStartWarningDialog != null) {
            fragment.recordingStartWarningDialog.clearFields();
            fragment.recordingStartWarningDialog = null;
        }

        DeviceStatusCheckFragment.processStop(fragment);
        {
            DeviceStatusCheckFragment ownerFragment = fragment;
            // errorCode is written while holding the fragment's monitor, after processStop has
            // already run.
            synchronized (ownerFragment) {
                ownerFragment.errorCode = -1;
            }
        }
    }

    /**
     * 검사 상태 갱신 결과 처리
     *
     * @param obj
     */
    @Override
    public void onNext(Object obj) {
        ResUpdateMeasurementInfoStatusForPatient measurementInfoResponse = (ResUpdateMeasurementInfoStatusForPatient) obj;
        if (measurementInfoResponse == null) {
            Logger.warn(DeviceStatusCheckFragment.TAG, "updateMeasurementInfo - onNext(), obj is null...");
        } else {
            Logger.debug(DeviceStatusCheckFragment.TAG, new StringBuilder("updateMeasurementInfo - onNext(), \n").append(measurementInfoResponse.toString()).toString());

            fragment.logMessage(4, new StringBuilder("[D] API. update status. result[").append(measurementInfoResponse.isResult()).append("] error[")
                    .append(measurementInfoResponse.getError()).append("]").toString());

            // A false result is handled exactly like onError: the stored response is cleared, so
            // the fragment holds no response from a failed update.
            if (!measurementInfoResponse.isResult()) {
                fragment.measurementUpdateResponse = null;
                DeviceStatusCheckFragment.onStatusUpdateFailed(fragment);
            } else {
                fragment.measurementUpdateResponse = measurementInfoResponse;
                // 현재 측정/검사 정보 전역 변수 및 파일
                MeasurementInfo.setCurrentMeasurementInfoFile(fragment.context, measurementInfoResponse.getMeasurementInfo());
                ResSelectMeasurementInfo.setCurrentFile(fragment.context, measurementInfoResponse.getMeasurementInfo());

                if (measurementInfoResponse.getMeasurementInfo() != null) {
                    MeasurementInfo.setFile(fragment.context, measurementInfoResponse.getMeasurementInfo().getMeasurementCode(),
                            measurementInfoResponse.getMeasurementInfo());
                }

                // The event is sent only after all files are written.
                AlarmEventBus.send(null, 4097, 4, 0);
            }
        }
    }

    @Override
    public void onComplete() {
        // RxJava delivers either onComplete or onError, never both, so the loading indicator is
        // hidden here only on normal completion.
        Logger.debug(DeviceStatusCheckFragment.TAG, "SelectPatientMeasurementInfo - onComplete()");
        fragment.setLoadingVisible(false);
    }

    @Override
    public void onError(Throwable throwable) {
        String errorMessage = (throwable != null) ? throwable.getLocalizedMessage() :
                null;
        DeviceStatusCheckFragment ownerFragment = fragment;
        // errorMessage is null when no throwable or message is given, and the logged text then
        // reads null.
        ownerFragment.logMessage(30, "[E] API. update status. result[false] error[" + errorMessage + "]");
        String formattedMessage = "SelectPatientMeasurementInfo - onError(), [msg:" + errorMessage + "]";
        Logger.warn(DeviceStatusCheckFragment.TAG, formattedMessage);

        CommonUtils.containsText(errorMessage, "404");

        DeviceStatusCheckFragment ownerFragment2 = fragment;
        ownerFragment2.measurementUpdateResponse = null;
        DeviceStatusCheckFragment.onStatusUpdateFailed(ownerFragment2);
    }
}
