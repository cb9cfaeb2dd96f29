package app.measure.scan;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;

import event.AlarmEventBus;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;

/**
 * Result of the measurement-code search of MeasurementScanFragment. A found measurement becomes
 * the current one (and is kept under its code), its recording window is written, and the service
 * is asked to scan for the measurement's patch (4097/1, answered by 41474 or 40978). A refused
 * code or a failed request shows the answer's message on the fragment.
 */
public final class PatientSearchObserver implements Observer<ResSelectPatientMeasurementInfoPatient> {
    public final MeasurementScanFragment fragment;

    public PatientSearchObserver(MeasurementScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Logger.debug(MeasurementScanFragment.TAG, "SelectPatientMeasurementInfoPatient - onSubscribe()");
    }

    @Override
    public void onNext(ResSelectPatientMeasurementInfoPatient response) {
        // A search the user has left behind is dropped.
        if (fragment.forcedTermination) {
            return;
        }
        MeasurementInfo measurementInfo = response == null ? null : response.getMeasurementInfo();
        if (response == null || !response.isResult() || measurementInfo == null) {
            Logger.warn(MeasurementScanFragment.TAG, "SelectPatientMeasurementInfoPatient - onNext(), " + (response == null ? null : response.getMessage()));
            MeasurementScanFragment.onMeasurementSearchFail(fragment, response == null ? null : response.getMessage());
            return;
        }
        MeasurementInfo.setCurrentMeasurementInfoFile(fragment.context, measurementInfo);
        MeasurementInfo.setFile(fragment.context, measurementInfo.getMeasurementCode(), measurementInfo);
        MeasurementScanFragment.setMeasRecordingStart(fragment);
        AlarmEventBus.send(null, 4097, 1, 0);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.warn(MeasurementScanFragment.TAG, "SelectPatientMeasurementInfoPatient - onError(), [msg:" + throwable.getLocalizedMessage() + "]");
        if (!fragment.forcedTermination) {
            MeasurementScanFragment.onMeasurementSearchFail(fragment, throwable.getLocalizedMessage());
        }
    }

    @Override
    public void onComplete() {
        Logger.debug(MeasurementScanFragment.TAG, "SelectPatientMeasurementInfoPatient - onComplete()");
    }
}
