/*
 * Uploads an IMU data file as a multipart request with the measurement code, a type value, start
 * time, token, checksum and time fields. The call runs on the io scheduler and the result is
 * handled on the main thread. The IMU listeners get status 1 with the checksum, status 2 without
 * it, or status 3 with the throwable. No input is checked, and this uploader writes only debug
 * logs, not ApiLogger entries.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResInsertIMUData;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.io.File;
import java.util.TimeZone;

import app.util.CommonUtils;
import app.listeners.ListenerRegistry;
import logging.Logger;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ImuUploader {
    public Context context;
    public MobicareCardioApiService service;

    public ImuUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * With no guards, a null service, file or measurementInfo throws on the caller's thread.
     */
    public synchronized void uploadImu(final String checksum, final File file, MeasurementInfo measurementInfo, String token){
        RequestBody requestFile = RequestBody.create(file, MultipartBody.FORM);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        String tag = "text/plain";
        // The type value is always "1".
        String typeValue = String.valueOf(1);
        RequestBody typeBody = RequestBody.create(typeValue, MediaType.parse(tag));
        RequestBody codeBody = RequestBody.create(measurementInfo.getMeasurementCode(), MediaType.parse(tag));
        RequestBody startDateTimeBody = RequestBody.create(measurementInfo.getStartDateTime(), MediaType.parse(tag));
        RequestBody tokenBody = RequestBody.create(token, MediaType.parse(tag));
        RequestBody fileNameBody = RequestBody.create(file.getName(), MediaType.parse(tag));
        RequestBody checksumBody = RequestBody.create(checksum, MediaType.parse(tag));
        RequestBody timeZoneBody = RequestBody.create(TimeZone.getDefault().getID(), MediaType.parse(tag));
        RequestBody dateTimeBody = RequestBody.create(CommonUtils.currentDateTime(), MediaType.parse(tag));
        RequestBody offsetBody = RequestBody.create(CommonUtils.timeZoneOffset(), MediaType.parse(tag));
        RequestBody timeBody = RequestBody.create(String.valueOf(System.currentTimeMillis()), MediaType.parse(tag));
        RequestBody value2Body = RequestBody.create("2", MediaType.parse(tag));

        // Here the measurement code comes before the type, and the call must keep this positional
        // order.
        this.service.reqInsertIMUData(codeBody, typeBody, startDateTimeBody, tokenBody, part, fileNameBody, checksumBody, dateTimeBody, offsetBody, timeBody, value2Body, timeZoneBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                ResInsertIMUData response = (ResInsertIMUData) o;
                try{
                    // A null response goes to status 2 and is passed on as null. Nothing reads
                    // from it in this branch, so listeners are still notified.
                    if(response != null && response.isResult()) {
                        ListenerRegistry.getInstance(ImuUploader.this.context).notifyInsertImuListeners(1, response, checksum,null);
                    } else {
                        // A false result passes no checksum to listeners.
                        ListenerRegistry.getInstance(ImuUploader.this.context).notifyInsertImuListeners(2, response, null, null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {
                // The log line records only that an error happened. The throwable goes to the
                // listeners.
                Logger.debug("f", "onError() onInsertIMUData()");
                try {
                    ListenerRegistry.getInstance(ImuUploader.this.context).notifyInsertImuListeners(3, null, null,e);
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                Logger.debug("f", "onComplete() onInsertIMUData()");
            }
        });
    }
}
