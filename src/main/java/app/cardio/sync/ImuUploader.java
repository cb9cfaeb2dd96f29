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
import w5.b0_2;
import w5.t_2;
import w5.u_2;

/**
 * Uploads an IMU data file and reports through ListenerRegistry.
 */
public final class ImuUploader {
    public Context context;
    public MobicareCardioApiService service;

    public ImuUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Nothing is checked. file, measurementInfo and service must be non-null, or this throws
     * before any listener is notified.
     */
    public synchronized void uploadImu(final String checksum, final File file, MeasurementInfo measurementInfo, String token){
        b0_2 requestFile = b0_2.create(file, u_2.f);
        u_2.c_2 part = u_2.c_2.a("file", file.getName(), requestFile);
        String tag = "text/plain";
        // Sent as the text "1".
        String typeValue = String.valueOf(1);
        b0_2 typeBody = b0_2.create(typeValue, t_2.a_2.b(tag));
        b0_2 codeBody = b0_2.create(measurementInfo.getMeasurementCode(), t_2.a_2.b(tag));
        b0_2 startDateTimeBody = b0_2.create(measurementInfo.getStartDateTime(), t_2.a_2.b(tag));
        b0_2 tokenBody = b0_2.create(token, t_2.a_2.b(tag));
        b0_2 fileNameBody = b0_2.create(file.getName(), t_2.a_2.b(tag));
        b0_2 checksumBody = b0_2.create(checksum, t_2.a_2.b(tag));
        b0_2 timeZoneBody = b0_2.create(TimeZone.getDefault().getID(), t_2.a_2.b(tag));
        b0_2 dateTimeBody = b0_2.create(CommonUtils.currentDateTime(), t_2.a_2.b(tag));
        b0_2 offsetBody = b0_2.create(CommonUtils.timeZoneOffset(), t_2.a_2.b(tag));
        b0_2 timeBody = b0_2.create(String.valueOf(System.currentTimeMillis()), t_2.a_2.b(tag));
        b0_2 value2Body = b0_2.create("2", t_2.a_2.b(tag));

        // Argument order must match the parameter order of reqInsertIMUData.
        this.service.reqInsertIMUData(codeBody, typeBody, startDateTimeBody, tokenBody, part, fileNameBody, checksumBody, dateTimeBody, offsetBody, timeBody, value2Body, timeZoneBody).e(l4.a_2.a).a(v3.b_2.a()).b(new w3.f_2() {
            @Override
            public void h(Object o) {
                ResInsertIMUData response = (ResInsertIMUData) o;
                try{
                    // Only success passes the checksum. Status 2 passes null, so listeners can
                    // match only successful uploads to a file.
                    if(response != null && response.isResult()) {
                        ListenerRegistry.getInstance(ImuUploader.this.context).notifyInsertImuListeners(1, response, checksum,null);
                    } else {
                        ListenerRegistry.getInstance(ImuUploader.this.context).notifyInsertImuListeners(2, response, null, null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void d(x3.b_2 disposable) {

            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("f", "onError() onInsertIMUData()");
                // Status 3 carries the throwable. Listener exceptions are caught and printed.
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
