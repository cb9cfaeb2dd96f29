package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.mc200m.request.ReqInsertEvent;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import java.util.ArrayList;

/**
 * Sends a list of events as a single ReqInsertEvent, with results handled by EventCallback.
 */
public final class EventUploader {
    public Context context;
    public MobicareCardioApiService service;

    public EventUploader(Context context, MobicareCardioApiService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Does nothing when service is null.
     */
    public synchronized void uploadEvents(String token, ArrayList eventList){
        if(this.service==null){
            return;
        }

        ReqInsertEvent reqInsertEvent = new ReqInsertEvent(context);
        // The token argument is stored as the request's measurement code.
        reqInsertEvent.setMeasurementCode(token);
        reqInsertEvent.setEventList(eventList);
        this.service.reqInsertEvent(reqInsertEvent).e(l4.a_2.a).a(v3.b_2.a()).b(new EventCallback(EventUploader.this));
    }
}
