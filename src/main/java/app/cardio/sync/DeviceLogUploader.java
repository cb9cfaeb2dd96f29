/*
 * Uploads a device log file as a multipart request with the serial number, measurement code,
 * checksum and time fields. The call runs on the io scheduler and the result is handled on the
 * main thread. Any response is reported to the device-log listeners as status 1 with the checksum,
 * and an error as status 3 with the throwable. A null service is the only input that is checked.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResInsertDeviceLogData;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.io.File;
import java.util.TimeZone;

import app.util.CommonUtils;
import app.listeners.ListenerRegistry;
import logging.Logger;
import apilogging.ApiLogger;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DeviceLogUploader {
    public Context context;
    public MobicareCardioApiService service;

    public DeviceLogUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * A null file or measurementInfo throws while the request is being built, on the caller's
     * thread, before anything is sent.
     */
    public synchronized void uploadDeviceLog(final String checksum, final File file, MeasurementInfo measurementInfo){
        if(this.service == null){
            return;
        }

        RequestBody requestFile = RequestBody.create(file, MultipartBody.FORM);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        String tag = "text/plain";
        RequestBody serialNumberBody = RequestBody.create(measurementInfo.getSerialNumber(), MediaType.parse(tag));
        RequestBody codeBody = RequestBody.create(measurementInfo.getMeasurementCode(), MediaType.parse(tag));
        RequestBody fileNameBody = RequestBody.create(file.getName(), MediaType.parse(tag));
        RequestBody checksumBody = RequestBody.create(checksum, MediaType.parse(tag));
        RequestBody dateTimeBody = RequestBody.create(CommonUtils.currentDateTime(), MediaType.parse(tag));
        RequestBody offsetBody = RequestBody.create(CommonUtils.timeZoneOffset(), MediaType.parse(tag));
        RequestBody timeBody = RequestBody.create(String.valueOf(System.currentTimeMillis()), MediaType.parse(tag));
        RequestBody value2Body = RequestBody.create("2", MediaType.parse(tag));
        RequestBody timeZoneBody = RequestBody.create(TimeZone.getDefault().getID(), MediaType.parse(tag));

        // The argument order must match reqInsertDeviceLogData, and the first parameter is passed
        // as null.
        this.service.reqInsertDeviceLogData(null, serialNumberBody, codeBody, part, fileNameBody, checksumBody, dateTimeBody, offsetBody, timeBody, value2Body, timeZoneBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Logger.debug("b", "onSubscribe() onInsertDeviceLogData()");
            }

            @Override
            public void onNext(Object o) {
                ResInsertDeviceLogData response = (ResInsertDeviceLogData) o;
                // Status 1 is sent whatever isResult returns. The checksum tells listeners which
                // upload the response belongs to.
                ApiLogger.send("onInsertDeviceLogData() API Response [Result:" + response.isResult() + "]", 4626, 2, 0);
                ListenerRegistry.getInstance(DeviceLogUploader.this.context).notifyInsertDeviceLogListeners(1, response, checksum,null);
            }

            @Override
            public void onError(Throwable e) {
                ApiLogger.send("onInsertDeviceLogData() API Request [Error:" + e.getMessage() + "]", 4626, 30, 0);
                // On error no checksum is passed, so listeners get only the throwable.
                ListenerRegistry.getInstance(DeviceLogUploader.this.context).notifyInsertDeviceLogListeners(3, null, null,e);
            }

            @Override
            public void onComplete() {
                Logger.debug("b", "onComplete() onInsertDeviceLogData()");
            }
        });
    }
}
