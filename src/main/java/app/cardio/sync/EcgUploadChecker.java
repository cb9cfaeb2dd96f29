/*
 * Sends the ECG select request for a measurement code as the last step of checking an upload. The
 * outcome goes to notifyEcgUploadCheck instead of the plain ECG listener. checkEcgUpload logs the
 * attempt, sends the request on the IO scheduler and handles callbacks on the main thread. The
 * service and the code are not checked first.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqSelectECGData;
import com.zenrenor.api.mc200m.response.ResSelectECGData;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import apilogging.ApiLogger;
import app.listeners.ListenerRegistry;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Sends the same ECG select request, but reports through notifyEcgUploadCheck as a final check of
 * the upload: status 1 for success, 2 for a failed response, 3 for a transport error.
 */
public final class EcgUploadChecker {

	/**
	 * The value is EcgDataRequester's simple name, so the debug line in onNext appears in the log
	 * under that tag.
	 */
	public final static String TAG = EcgDataRequester.class.getSimpleName();

	public Context context;

	public MobicareCardioApiService apiService;

	public EcgUploadChecker(Context context, MobicareCardioApiService apiService) {
		this.context = context;
		this.apiService = apiService;
	}

	/**
	 * SelectECGData Method for Identify Ecg
	 */
	public synchronized void checkEcgUpload(String measurementCode) {

		// A null or empty code is passed into the request unchanged.
		ReqSelectECGData reqSelectECGData = new ReqSelectECGData(context);
		reqSelectECGData.setMeasurementCode(measurementCode);

		// The log line is written before subscribing, so the attempt is recorded even when the
		// request later fails.
		ApiLogger.send("SelectECGData() API Request - The last process of checking whether the biometric data was uploaded well.", 4626, 2, 0);
		apiService.reqSelectECGData(reqSelectECGData)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResSelectECGData>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(ResSelectECGData res) {

							Logger.debug(TAG, "onNext() onSelectECGData()");

							try {
								// Only the result flag is checked here; the error code is ignored,
								// so result true with any error value counts as success.
								if (res != null && res.isResult()) {
									//Success
									ListenerRegistry.getInstance(context).notifyEcgUploadCheck(1, res, null);
								} else {
									//Error
									ListenerRegistry.getInstance(context).notifyEcgUploadCheck(2, res, null);
								}
							} catch (Exception e) {
								// An exception thrown by a listener is caught and printed here, so
								// it never reaches RxJava.
								e.printStackTrace();
							}

					}

					@Override
					public void onError(Throwable e) {
						try {
							ApiLogger.send("onSelectECGDataForUploadedFileSize :Called to compare the number already uploaded with the number inside - onError()", 4626, 30, 0);
							// Transport errors report status 3 with a null response and the
							// throwable.
							ListenerRegistry.getInstance(context).notifyEcgUploadCheck(3, null, e);
						} catch (Exception exp) {
							// An exception from the logger or a listener in the error path is
							// printed instead of propagated.
							exp.printStackTrace();
						}
					}

					@Override
					public void onComplete() {}
				});
	}
}
