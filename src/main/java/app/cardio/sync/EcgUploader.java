/*
 * Uploads one ECG file as a multipart request with the reviewer code, measurement code, start
 * time, token, checksum, fixed values and time fields. The call runs on the io scheduler and the
 * result is handled on the main thread. The ECG listeners get status 1 when the result is true and
 * 2 otherwise, both with the checksum and file name, or status 3 on error. The upload is skipped
 * when info is null or the token is empty. The service field is not checked.
 */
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
import apilogging.ApiLogger;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class EcgUploader {
    public Context context;
    public MobicareCardioApiService service;

    public EcgUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Only info and token are checked. A null file, or a null service, throws on the caller's
     * thread.
     */
    public synchronized void uploadEcg(final String checksum, final File file, MeasurementInfo info, String token) {
        if(info==null){
            return;
        }else if(token==null||token.isEmpty()){
            return;
        }

        RequestBody requestFile = RequestBody.create(file, MultipartBody.FORM);
        // Parsing "100" gives 100.0f, so the text part built from it below reads "100.0", not
        // "100".
        float floatValue = Float.valueOf("100").floatValue();
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        String tag = "text/plain";
        RequestBody reviewerBody = RequestBody.create(info.getReviewerUserCode(), MediaType.parse(tag));
        RequestBody codeBody = RequestBody.create(info.getMeasurementCode(), MediaType.parse(tag));
        RequestBody startDateTimeBody = RequestBody.create(info.getStartDateTime(), MediaType.parse(tag));
        RequestBody tokenBody = RequestBody.create(token, MediaType.parse(tag));
        RequestBody fileNameBody = RequestBody.create(file.getName(), MediaType.parse(tag));
        RequestBody checksumBody = RequestBody.create(checksum, MediaType.parse(tag));
        // Fixed values sent with every ECG upload. Their place in the positional call below
        // decides which parameter each one fills.
        RequestBody value256Body = RequestBody.create("256", MediaType.parse(tag));
        RequestBody floatBody = RequestBody.create(String.valueOf(floatValue), MediaType.parse(tag));
        RequestBody value1Body = RequestBody.create(String.valueOf(1), MediaType.parse(tag));
        RequestBody timeZoneBody = RequestBody.create(TimeZone.getDefault().getID(), MediaType.parse(tag));
        RequestBody dateTimeBody = RequestBody.create(CommonUtils.currentDateTime(), MediaType.parse(tag));
        RequestBody offsetBody = RequestBody.create(CommonUtils.timeZoneOffset(), MediaType.parse(tag));
        RequestBody timeBody = RequestBody.create(String.valueOf(System.currentTimeMillis()), MediaType.parse(tag));
        RequestBody value2Body = RequestBody.create(String.valueOf(2), MediaType.parse(tag));
        // The fixed values come after the time fields in this call. Moving any part changes which
        // server parameter it fills.
        this.service.reqInsertECGData(reviewerBody, codeBody, startDateTimeBody, tokenBody, part, fileNameBody, checksumBody, dateTimeBody, offsetBody, timeBody, value2Body, value256Body, floatBody, value1Body, timeZoneBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
                ResInsertECGData response = (ResInsertECGData) o;
                try{
                    if(response != null && response.isResult()) {
                        // The checksum is included so log lines can be matched to the upload.
                        String message = "InsertECGData() API Response - [Result:" + response.isResult() + "] [Error:" + response.getError() + "] [Message:" + response.getMessage() + "] [checksum:" + checksum + "]";
                        ApiLogger.send(message, 4626, 2, 0);
                        ListenerRegistry.getInstance(EcgUploader.this.context).notifyInsertEcgListeners(1, response, checksum, file.getName(), null);
                    } else {
                        // A null response reaches this branch. getError then throws, and the catch
                        // prints it without notifying anyone.
                        String message = "InsertECGData() API Response - [Error:" + response.getError() + "] [FileMessage:" + response.getMessage() + "]";
                        ApiLogger.send(message, 4626, 30, 0);
                        ListenerRegistry.getInstance(EcgUploader.this.context).notifyInsertEcgListeners(2, response, checksum, file.getName(), null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                try{
                    // There is no null check, so a throwable with no message logs as
                    // "[Error:null]".
                    String message = "InsertECGData() API Response - [Error:" + e.getLocalizedMessage() + "]";
                    ApiLogger.send(message, 4626, 30, 0);
                    // Status 3 with the throwable and null response, checksum and file name.
                    ListenerRegistry.getInstance(EcgUploader.this.context).notifyInsertEcgListeners(3, null, null, null, e);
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
