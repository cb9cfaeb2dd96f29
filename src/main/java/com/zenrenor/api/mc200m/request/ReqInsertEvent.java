/*
 * Wraps a list of Event objects together with the requesting user code and the measurement code,
 * all three under Gson keys equal to their field names. Its only constructor takes a Context for
 * ReqJson, so every instance built in code needs one.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;
import com.zenrenor.api.mc200m.object.Event;

import java.util.List;

public class ReqInsertEvent extends ReqJson {
    private static final String TAG = "ReqInsertEvent";

    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;

    @Expose
    @SerializedName("measurementCode")
    private String measurementCode = null;

    @Expose
    @SerializedName("eventList")
    private List<Event> eventList = null;

    public ReqInsertEvent(Context context) {
        super(context);
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public String getMeasurementCode() {
        return measurementCode;
    }

    public String getRequestUserCode() {
        return requestUserCode;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * in this request.
     */
    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    @Override
    public String toString() {
        // Prints only the two codes and leaves out the event list, so the length of the output
        // does not depend on how many events are set.
        return "requestUserCode [" + getRequestUserCode() + "]"
                + " measurementCode [" + getMeasurementCode() + "]";
    }
}
