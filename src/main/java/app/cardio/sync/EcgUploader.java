package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResInsertECGData;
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
 * Uploads an ECG file with its measurement fields and reports through ListenerRegistry.
 */
public final class EcgUploader {
    public Context context;
    public MobicareCardioApiService service;

    public EcgUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Only info and token are checked. service, file and checksum must be non-null for the request
     * to be built and sent.
     */
    public synchronized void uploadEcg(final String checksum, final File file, MeasurementInfo info, String token) {
        if(info==null){
            return;
        }else if(token==null||token.isEmpty()){
            return;
        }

        b0_2 requestFile = b0_2.create(file, u_2.f);
        // Parses to 100.0f, so the field below is sent as the text "100.0".
        float floatValue = Float.valueOf("100").floatValue();
        u_2.c_2 part = u_2.c_2.a("file", file.getName(), requestFile);
        String tag = "text/plain";
        b0_2 reviewerBody = b0_2.create(info.getReviewerUserCode(), t_2.a_2.b(tag));
        b0_2 codeBody = b0_2.create(info.getMeasurementCode(), t_2.a_2.b(tag));
        b0_2 startDateTimeBody = b0_2.create(info.getStartDateTime(), t_2.a_2.b(tag));
        b0_2 tokenBody = b0_2.create(token, t_2.a_2.b(tag));
        b0_2 fileNameBody = b0_2.create(file.getName(), t_2.a_2.b(tag));
        b0_2 checksumBody = b0_2.create(checksum, t_2.a_2.b(tag));
        // Fixed values are sent as given. The order of arguments must match the parameter order of
        // reqInsertECGData.
        b0_2 value256Body = b0_2.create("256", t_2.a_2.b(tag));
        b0_2 floatBody = b0_2.create(String.valueOf(floatValue), t_2.a_2.b(tag));
        b0_2 value1Body = b0_2.create(String.valueOf(1), t_2.a_2.b(tag));
        b0_2 timeZoneBody = b0_2.create(TimeZone.getDefault().getID(), t_2.a_2.b(tag));
        b0_2 dateTimeBody = b0_2.create(CommonUtils.currentDateTime(), t_2.a_2.b(tag));
        b0_2 offsetBody = b0_2.create(CommonUtils.timeZoneOffset(), t_2.a_2.b(tag));
        b0_2 timeBody = b0_2.create(String.valueOf(System.currentTimeMillis()), t_2.a_2.b(tag));
        b0_2 value2Body = b0_2.create(String.valueOf(2), t_2.a_2.b(tag));
        this.service.reqInsertECGData(reviewerBody, codeBody, startDateTimeBody, tokenBody, part, fileNameBody, checksumBody, dateTimeBody, offsetBody, timeBody, value2Body, value256Body, floatBody, value1Body, timeZoneBody).e(l4.a_2.a).a(v3.b_2.a()).b(new w3.f_2() {
            @Override
            public void d(x3.b_2 disposable) {
            }

            @Override
            public void h(Object o) {
                ResInsertECGData response = (ResInsertECGData) o;
                try{
                    // On success, listeners get the checksum and file name so they can tell which
                    // upload finished.
                    if(response != null && response.isResult()) {
                        String message = "InsertECGData() API Response - [Result:" + response.isResult() + "] [Error:" + response.getError() + "] [Message:" + response.getMessage() + "] [checksum:" + checksum + "]";
                        ApiLogger.log(message, 4626, 2, 0);
                        ListenerRegistry.getInstance(EcgUploader.this.context).notifyInsertEcgListeners(1, response, checksum, file.getName(), null);
                    } else {
                        String message = "InsertECGData() API Response - [Error:" + response.getError() + "] [FileMessage:" + response.getMessage() + "]";
                        ApiLogger.log(message, 4626, 30, 0);
                        ListenerRegistry.getInstance(EcgUploader.this.context).notifyInsertEcgListeners(2, response, checksum, file.getName(), null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                try{
                    String message = "InsertECGData() API Response - [Error:" + e.getLocalizedMessage() + "]";
                    ApiLogger.log(message, 4626, 30, 0);
                    // Passes the throwable with null response, checksum and file name.
                    ListenerRegistry.getInstance(EcgUploader.this.context).notifyInsertEcgListeners(1, null, null, null, e);
                }catch (Exception e1){
                    e1.printStackTrace();
                }

            }

            @Override
            public void onComplete() {
                Logger.debug("c", "onComplete() onInsertECGData()");
            }
        });
    }
}
