package support;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.intro.IntroActivity;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;

/**
 * Stores the server's copy of the current measurement before the intro screen opens the main
 * screen. A failed request is handled like a failed ping: a dialog that closes the app.
 */
public final class SelectPatientObserver implements Observer<ResSelectPatientMeasurementInfoPatient> {
    public final IntroActivity activity;

    public SelectPatientObserver(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Logger.debug("IntroActivity", "SelectPatientMeasurementInfoPatient - onSubscribe()");
    }

    @Override
    public void onNext(ResSelectPatientMeasurementInfoPatient res) {
        // A refused lookup keeps the stored measurement as it is.
        if (res != null && res.isResult()) {
            ResSelectPatientMeasurementInfoPatient.setCurrentFile(activity.getApplicationContext(), res);
            if (res.getMeasurementInfo() != null) {
                MeasurementInfo.setFile(activity.getApplicationContext(), res.getMeasurementInfo().getMeasurementCode(), res.getMeasurementInfo());
            }
        } else {
            Logger.error("IntroActivity", "SelectPatientMeasurementInfoPatient - onNext(), result false");
        }
        IntroActivity.startMainActivity(activity);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("IntroActivity", "SelectPatientMeasurementInfoPatient - onError(), [msg:" + (e != null ? e.getLocalizedMessage() : null) + "]");
        IntroActivity.showSettingDialogWithFinish(activity, activity.getResources().getString(R.string.check_network_warning_without_finish),
                activity.getResources().getString(R.string.button_ok));
    }

    @Override
    public void onComplete() {
    }
}
