package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResInsertBioImpedance;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.io.File;
import java.util.TimeZone;

import app.util.CommonUtils;
import app.listeners.ListenerRegistry;
import report.ApiLogger;
import w5.b0_2;
import w5.t_2;
import w5.u_2;

/**
 * Sends a bio-impedance file with its measurement fields as a multipart request and reports the
 * outcome through ListenerRegistry.
 */
public final class BioImpedanceUploader {
    public Context context;
    public MobicareCardioApiService service;

    public BioImpedanceUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Synchronized, so concurrent calls on one instance build and submit their requests one at a
     * time.
     */
    public synchronized void uploadBioImpedance(String token, final File file, MeasurementInfo info, String checksum){
        // Returns silently, with no listener notified, when service, info, token or checksum is
        // missing, or the file is empty. File.length() also reports 0 for a file that does not
        // exist.
        if(this.service == null) {
            return;
        }else if(info==null){
            return;
        }else if(token==null||token.isEmpty()){
            return;
        }else if(checksum==null || checksum.isEmpty()) {
            return;
        }else if(file.length()>0) {

        }else {
            return;
        }
        // The file is sent as the multipart part named "file" under its own name. Every other
        // field is a text/plain body.
        b0_2 requestFile = b0_2.create(file, u_2.f);
        u_2.c_2 body = u_2.c_2.a("file", file.getName(), requestFile);
        String startDateTime = info.getStartDateTime();
        String tag = "text/plain";
        b0_2 codeBody = b0_2.create(info.getMeasurementCode(), t_2.a_2.b(tag));
        b0_2 startDateTimeBody = b0_2.create(startDateTime, t_2.a_2.b(tag));
        b0_2 checksumBody = b0_2.create(checksum, t_2.a_2.b(tag));
        b0_2 fileNameBody = b0_2.create(file.getName(), t_2.a_2.b(tag));
        b0_2 tokenBody = b0_2.create(token, t_2.a_2.b(tag));
        // Fixed values are sent as given. The order of arguments must match the parameter order of
        // reqInsertBioImpedance.
        b0_2 value32Body = b0_2.create("32", t_2.a_2.b(tag));
        b0_2 value40Body = b0_2.create("40", t_2.a_2.b(tag));
        b0_2 value8Body = b0_2.create("8", t_2.a_2.b(tag));
        b0_2 timeZoneBody = b0_2.create(TimeZone.getDefault().getID(), t_2.a_2.b(tag));
        b0_2 dateTimeBody = b0_2.create(CommonUtils.currentDateTime(), t_2.a_2.b(tag));
        b0_2 offsetBody = b0_2.create(CommonUtils.timeZoneOffset(), t_2.a_2.b(tag));
        b0_2 timeBody = b0_2.create(String.valueOf(System.currentTimeMillis()), t_2.a_2.b(tag));
        b0_2 value2Body = b0_2.create("2", t_2.a_2.b(tag));
        this.service.reqInsertBioImpedance(null, codeBody, startDateTimeBody, checksumBody, body, fileNameBody, tokenBody, value32Body, value40Body, value8Body, dateTimeBody, offsetBody, timeBody, value2Body, timeZoneBody).e(l4.a_2.a).a(v3.b_2.a()).b(new w3.f_2() {
            @Override
            public void h(Object o) {
                ResInsertBioImpedance response = (ResInsertBioImpedance) o;
                try{
                    // Status 1 means the server reported success. Status 2 covers a false result,
                    // and onError also uses it here.
                    if(response != null && response.isResult()) {
                        ApiLogger.log("InsertBioImpedance() API Response -[fileName:" + file.getName() + "] [Result:" + response.isResult() + "] [Error:" + response.getError() + "] [Message:" + response.getMessage() + "]", 4626, 2, 0);
                        ListenerRegistry.getInstance(BioImpedanceUploader.this.context).notifyInsertBioImpedanceListeners(1, response, file.getName(),null);
                    } else {
                        ApiLogger.log("InsertBioImpedance() API Response - [Error:" + response.getError() + "] [FileMessage:" + response.getMessage() + "]", 4626, 30, 0);
                        ListenerRegistry.getInstance(BioImpedanceUploader.this.context).notifyInsertBioImpedanceListeners(2, response, file.getName(),null);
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
                try{
                    if(e!=null && e.getLocalizedMessage() != null) {
                        ApiLogger.log("InsertBioImpedance() API Response - [Error:" + e.getLocalizedMessage() + "]", 4626, 30, 0);
                    }
                    // Listeners are notified even when the error has no message, with a null
                    // response and the throwable.
                    ListenerRegistry.getInstance(BioImpedanceUploader.this.context).notifyInsertBioImpedanceListeners(2, null,file.getName(),e);
                } catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
