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
import report.ApiLogger;
import w5.b0_2;
import w5.t_2;
import w5.u_2;

/**
 * Uploads a device log file and reports through ListenerRegistry using status 1 for a response and
 * 3 for an error.
 */
public final class DeviceLogUploader {
    public Context context;
    public MobicareCardioApiService service;

    public DeviceLogUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Only service is checked. file and measurementInfo must be non-null, or building the request
     * throws.
     */
    public synchronized void uploadDeviceLog(final String checksum, final File file, MeasurementInfo measurementInfo){
        if(this.service == null){
            return;
        }

        b0_2 requestFile = b0_2.create(file, u_2.f);
        u_2.c_2 part = u_2.c_2.a("file", file.getName(), requestFile);
        String tag = "text/plain";
        // Argument order must match the parameter order of reqInsertDeviceLogData.
        b0_2 serialNumberBody = b0_2.create(measurementInfo.getSerialNumber(), t_2.a_2.b(tag));
        b0_2 codeBody = b0_2.create(measurementInfo.getMeasurementCode(), t_2.a_2.b(tag));
        b0_2 fileNameBody = b0_2.create(file.getName(), t_2.a_2.b(tag));
        b0_2 checksumBody = b0_2.create(checksum, t_2.a_2.b(tag));
        b0_2 dateTimeBody = b0_2.create(CommonUtils.currentDateTime(), t_2.a_2.b(tag));
        b0_2 offsetBody = b0_2.create(CommonUtils.timeZoneOffset(), t_2.a_2.b(tag));
        b0_2 timeBody = b0_2.create(String.valueOf(System.currentTimeMillis()), t_2.a_2.b(tag));
        b0_2 value2Body = b0_2.create("2", t_2.a_2.b(tag));
        b0_2 timeZoneBody = b0_2.create(TimeZone.getDefault().getID(), t_2.a_2.b(tag));

        this.service.reqInsertDeviceLogData(null, serialNumberBody, codeBody, part, fileNameBody, checksumBody, dateTimeBody, offsetBody, timeBody, value2Body, timeZoneBody).e(l4.a_2.a).a(v3.b_2.a()).b(new w3.f_2() {
            @Override
            public void d(x3.b_2 disposable) {
                Logger.debug("b", "onSubscribe() onInsertDeviceLogData()");
            }

            @Override
            public void h(Object o) {
                ResInsertDeviceLogData response = (ResInsertDeviceLogData) o;
                // Any response counts as status 1 whatever isResult returns. response must be
                // non-null here.
                ApiLogger.log("onInsertDeviceLogData() API Response [Result:" + response.isResult() + "]", 4626, 30, 0);
                ListenerRegistry.getInstance(DeviceLogUploader.this.context).notifyInsertDeviceLogListeners(1, response, checksum,null);
            }

            @Override
            public void onError(Throwable e) {
                ApiLogger.log("onInsertDeviceLogData() API Request [Error:" + e.getMessage() + "]", 4626, 30, 0);
                // The error path passes no checksum, so listeners cannot match it to a specific
                // file.
                ListenerRegistry.getInstance(DeviceLogUploader.this.context).notifyInsertDeviceLogListeners(3, null, null,e);
            }

            @Override
            public void onComplete() {
                Logger.debug("b", "onComplete() onInsertDeviceLogData()");
            }
        });
    }
}
