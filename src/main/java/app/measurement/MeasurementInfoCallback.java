/*
 * Handles the reply to the patient measurement-info request sent by
 * SymptomDataSendFragment.requestMeasurementInfo, and runs on the main thread because that request
 * observes there. A reply with result true and error 0 first fills the fragment's start and end
 * time views. The status in the locally stored measurement file then picks the next step: 1 asks
 * for screen 10, any value other than -1 and 0 asks for screen 12, and -1 or 0 shows a dialog. A
 * failed reply or a stream error shows a load-failure dialog with dialogState set to 1.
 */
package app.measurement;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.R;

import logging.Logger;
import callback.CardioMainCallback;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** [함수] 측정 정보 조회 (OnNext, OnComplete, OnError) */
public final class MeasurementInfoCallback implements Observer {

    /**
     * The fragment whose views, listener, dialog and log this callback drives; the callback keeps
     * no other state.
     */
    public final SymptomDataSendFragment fragment;

    public MeasurementInfoCallback(SymptomDataSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Logger.debug(SymptomDataSendFragment.TAG, "onSelectPatientMeasurementInfoPatient - onSubscribe() " + disposable.isDisposed());
    }

    @Override
    public void onNext(Object object) {
        // The cast means a reply of any other type throws ClassCastException here.
        ResSelectPatientMeasurementInfoPatient result = (ResSelectPatientMeasurementInfoPatient) object;
        if (result != null) {
            // Both checks must pass: a reply with result true but error 3 goes to the else branch
            // and shows the load-failure dialog.
            if (result.isResult() && result.getError() == 0) {
                if (result.getMeasurementInfo() != null) {
                    if (result.getMeasurementInfo().getStartDateTime() != null) {
                        String startDateTime = result.getMeasurementInfo().getStartDateTime();
                        // Empty values are skipped, so the text set in onCreateView stays; that
                        // text has a leading space, while the server value is written without one.
                        if (startDateTime != null && !startDateTime.isEmpty() && fragment.startTimeView != null) {
                            fragment.startTimeView.setText(startDateTime);
                        }
                    }
                    if (result.getMeasurementInfo().getEndDateTime() != null) {
                        String endDateTime = result.getMeasurementInfo().getEndDateTime();
                        if (endDateTime != null && !endDateTime.isEmpty() && fragment.endTimeView != null) {
                            fragment.endTimeView.setText(endDateTime);
                        }
                    }
                    // The status comes from the stored local file, not from the server reply, and
                    // is only checked when the reply carried measurement info.
                    MeasurementInfo measurementInfo = ((MeasurementInfo) MeasurementInfo.getCurrentMeasurementInfoFile(fragment.context));
                    if (measurementInfo != null) {
                        int result_rec = measurementInfo.getMeasurementStatus();
                        // Example: status 1 opens screen 10, status 2 opens screen 12, and status
                        // 0 or -1 falls through to the dialog.
                        if (result_rec == 1) {
                            fragment.logMessage(4, "[D] measurementInfo - RecordingEnd : Symptom data send fragment for normal");
                            //EcgSymptomNomalFragment 로이동
                            CardioMainCallback cardioMainCallback = fragment.listener;
                            if (cardioMainCallback != null) {
                                (cardioMainCallback).onFragmentChange(10);
                            }
                        } else if (result_rec != -1 && result_rec != 0) {
                            //PCUploader 로 이동
                            fragment.logMessage(4, "[D] measurementInfo - RecordingEnd : Symptom data send fragment for PC Uploader(Already ECG Data send)");
                            CardioMainCallback cardioMainCallback = fragment.listener;
                            if (cardioMainCallback != null) {
                                (cardioMainCallback).onFragmentChange(12);
                            }
                        }else{
                            // State 1 makes the dialog's OK button only close it, because the OK
                            // handler acts only on state 2.
                            fragment.dialogState = 1;
                            fragment.showDialog(fragment.getResources().getString(R.string.server_measurement_info_is_null));
                        }
                    }
                }
            } else {
                fragment.dialogState = 1;
                fragment.showDialog("측정코드 정보를 불러오지 못했습니다.");
            }
            // This is logged for every non-null reply, after any dialog or screen change has
            // already been requested.
            fragment.logMessage(4, "[D] API. get measurement info. result[" + result.isResult() + "] error[" + result.getError() + "]");
        } else {
            Logger.warn(SymptomDataSendFragment.TAG, "onSelectPatientMeasurementInfoPatient - onNext(), obj is null...");
        }
    }

    @Override
    public void onComplete() {
        Logger.debug(SymptomDataSendFragment.TAG, "onSelectPatientMeasurementInfoPatient - onComplete()");
    }

    @Override
    public void onError(Throwable e) {
        // A null throwable is logged as "null" instead of being dereferenced.
        String error = (e != null ? e.getLocalizedMessage() : null);
        fragment.logMessage(30, "[E] API. get measurement info. error[" + error + "]");
        fragment.dialogState = 1;
        fragment.showDialog("측정코드 정보를 불러오지 못했습니다.");
    }
}
