/*
 * Gson data holder for a timed device event: a BigDecimal seconds value and an event name, both
 * null until set. The @Expose marks only take effect when Gson is built to require them; a plain
 * Gson maps both fields by their serialized names either way.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Event {
    @SerializedName("seconds")
    @Expose
    private BigDecimal seconds = null;

    //버튼 이벤트 일 경우 BUTTON 으로 명시됨
    @SerializedName("eventName")
    @Expose
    private String eventName = null;

    /**
     * Leaves both fields null, so a deserialized event keeps null for any key missing from the
     * JSON.
     */
    public Event() { }

    /**
     * Builds a button event: it stores the given seconds and always sets eventName to "BUTTON",
     * the value the field note gives for button events.
     */
    public Event( final BigDecimal seconds) {
        this.setSeconds(seconds);
        this.setEventName("BUTTON");
    }

    public String getEventName() { return eventName;}
    public BigDecimal getSeconds() { return seconds;}

    public void setEventName(String eventName) {this.eventName = eventName;}
    public void setSeconds(BigDecimal seconds) { this.seconds = seconds;}


    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" [seconds:").append(this.getSeconds()).append("]");
        stringBuilder.append(" [eventName:").append(this.getEventName()).append("]");
        return stringBuilder.toString();
    }
}
