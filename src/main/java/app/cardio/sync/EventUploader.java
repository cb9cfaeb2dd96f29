/*
 * Wraps an event list in a ReqInsertEvent built from the context and sends it through the service.
 * EventCallback handles the result on the main thread.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqInsertEvent;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.util.ArrayList;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class EventUploader {
    public Context context;
    public MobicareCardioApiService service;

    public EventUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    public synchronized void uploadEvents(String token, ArrayList eventList){
        if(this.service==null){
            return;
        }

        ReqInsertEvent reqInsertEvent = new ReqInsertEvent(context);
        // The token argument is stored in the measurement-code field of the request.
        reqInsertEvent.setMeasurementCode(token);
        reqInsertEvent.setEventList(eventList);
        // The callback reads this uploader's context field only when a result arrives.
        this.service.reqInsertEvent(reqInsertEvent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EventCallback(EventUploader.this));
    }
}
