/*
 * Uploads one bio-impedance measurement file as a multipart request, made from the file part and
 * plain-text fields. The call runs on the io scheduler and the result is handled on the main
 * thread. The outcome goes to the insert-bio-impedance listeners in ListenerRegistry with a status
 * code. The method returns without notifying anyone when the service, info, token or checksum is
 * missing or the file has no length. The synchronized keyword covers only building and
 * subscribing; the response arrives later, outside the lock.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResInsertBioImpedance;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.io.File;
import java.util.TimeZone;

import app.util.CommonUtils;
import app.listeners.ListenerRegistry;
import apilogging.ApiLogger;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class BioImpedanceUploader {
    public Context context;
    public MobicareCardioApiService service;

    public BioImpedanceUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Each guard returns silently. The file check comes last: File.length() gives 0 for an empty
     * or nonexistent file, so only a non-empty file reaches the request-building code below.
     */
    public synchronized void uploadBioImpedance(String token, final File file, MeasurementInfo info, String checksum){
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
        // The file content travels as the form part named "file", under the file's own name.
        RequestBody requestFile = RequestBody.create(file, MultipartBody.FORM);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        String startDateTime = info.getStartDateTime();
        // Every scalar field is sent as its own text/plain part.
        String tag = "text/plain";
        RequestBody codeBody = RequestBody.create(info.getMeasurementCode(), MediaType.parse(tag));
        RequestBody startDateTimeBody = RequestBody.create(startDateTime, MediaType.parse(tag));
        RequestBody checksumBody = RequestBody.create(checksum, MediaType.parse(tag));
        RequestBody fileNameBody = RequestBody.create(file.getName(), MediaType.parse(tag));
        RequestBody tokenBody = RequestBody.create(token, MediaType.parse(tag));
        // These fixed strings and the "2" below go out unchanged with every upload. The service
        // method takes its parts by position, so each one must keep its place in the call.
        RequestBody value32Body = RequestBody.create("32", MediaType.parse(tag));
        RequestBody value40Body = RequestBody.create("40", MediaType.parse(tag));
        RequestBody value8Body = RequestBody.create("8", MediaType.parse(tag));
        // The zone ID, local date-time, offset and millisecond clock are taken when the request is
        // built, not when it is sent.
        RequestBody timeZoneBody = RequestBody.create(TimeZone.getDefault().getID(), MediaType.parse(tag));
        RequestBody dateTimeBody = RequestBody.create(CommonUtils.currentDateTime(), MediaType.parse(tag));
        RequestBody offsetBody = RequestBody.create(CommonUtils.timeZoneOffset(), MediaType.parse(tag));
        RequestBody timeBody = RequestBody.create(String.valueOf(System.currentTimeMillis()), MediaType.parse(tag));
        RequestBody value2Body = RequestBody.create("2", MediaType.parse(tag));
        // The arguments follow the parameter order of reqInsertBioImpedance, and the first one is
        // passed as null. The callbacks run on the main thread because of observeOn.
        this.service.reqInsertBioImpedance(null, codeBody, startDateTimeBody, checksumBody, body, fileNameBody, tokenBody, value32Body, value40Body, value8Body, dateTimeBody, offsetBody, timeBody, value2Body, timeZoneBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                // Every emitted item is cast to the bio-impedance response type.
                ResInsertBioImpedance response = (ResInsertBioImpedance) o;
                try{
                    // Status 1 means the server reported success. Status 2 covers a false result;
                    // onError reports status 3.
                    if(response != null && response.isResult()) {
                        ApiLogger.send("InsertBioImpedance() API Response -[fileName:" + file.getName() + "] [Result:" + response.isResult() + "] [Error:" + response.getError() + "] [Message:" + response.getMessage() + "]", 4626, 2, 0);
                        ListenerRegistry.getInstance(BioImpedanceUploader.this.context).notifyInsertBioImpedanceListeners(1, response, file.getName(),null);
                    } else {
                        // A null response also lands in this branch. The getError call then
                        // throws, the catch prints the exception, and no listener is called.
                        ApiLogger.send("InsertBioImpedance() API Response - [Error:" + response.getError() + "] [FileMessage:" + response.getMessage() + "]", 4626, 30, 0);
                        ListenerRegistry.getInstance(BioImpedanceUploader.this.context).notifyInsertBioImpedanceListeners(2, response, file.getName(),null);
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
                try{
                    // The error is logged only when it has a message. Listeners are still notified
                    // with the file name and the throwable.
                    if(e!=null && e.getLocalizedMessage() != null) {
                        ApiLogger.send("InsertBioImpedance() API Response - [Error:" + e.getLocalizedMessage() + "]", 4626, 30, 0);
                    }
                    ListenerRegistry.getInstance(BioImpedanceUploader.this.context).notifyInsertBioImpedanceListeners(3, null,file.getName(),e);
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
