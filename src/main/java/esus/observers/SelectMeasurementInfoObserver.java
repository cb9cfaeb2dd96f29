/*
 * Handles the response to a patient measurement info query for WesleyActivity. A successful result
 * is saved through ResSelectPatientMeasurementInfoPatient.setCurrentFile with the activity's
 * appContext. Its MeasurementInfo, when present, is also saved separately under its measurement
 * code. A null response, a false result and errors are only logged, under the IntroActivity tag.
 */
package esus.observers;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResSelectPatientMeasurementInfoPatient;
import com.zenrenor.hcardio.esus.WesleyActivity;

import app.util.CommonUtils;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class SelectMeasurementInfoObserver implements Observer {
	public final WesleyActivity activity;

	public SelectMeasurementInfoObserver(WesleyActivity activity) {
		this.activity = activity;
	}

	@Override public final void onSubscribe(Disposable disposable) {
		// Logs whether the subscription was already disposed when it arrived.
		Logger.debug("IntroActivity", "selectMeasurementInfo - onSubscribe() " + disposable.isDisposed());
	}

	@Override public final void onNext(Object obj) {
		ResSelectPatientMeasurementInfoPatient res = (ResSelectPatientMeasurementInfoPatient) obj;
		if (res == null) {
			Logger.error("IntroActivity", "selectMeasurementInfo - onNext(), obj is null...");
		} else {
			Logger.debug("IntroActivity", "selectMeasurementInfo - onNext(), \n" + res.toString());
			// A false result stores nothing and appears only in the debug log above.
			if (res.isResult()) {
				ResSelectPatientMeasurementInfoPatient.setCurrentFile(activity.appContext, res);
				if (res.getMeasurementInfo() != null) {
					MeasurementInfo.setFile(activity.appContext, res.getMeasurementInfo().getMeasurementCode(), res.getMeasurementInfo());
				}
			}
		}
	}

	@Override public final void onError(Throwable e) {
		String error = null;
		if (e != null) {
			error = e.getLocalizedMessage();
		}

		Logger.error("IntroActivity", "SelectPatientMeasurementInfo - onError(), [msg:" + error + "]");
		CommonUtils.containsText(error, "404");
	}

	@Override public final void onComplete() {
		Logger.debug("IntroActivity", "SelectPatientMeasurementInfo - onComplete()");
	}
}
