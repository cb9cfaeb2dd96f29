package model;

import java.math.BigDecimal;

/**
 * One event line of an event file: its name, its time in seconds from the recording start, and
 * whether the server already holds it.
 */
public final class EventEntry {
    public String eventName;
    public BigDecimal seconds;
    public Boolean registered;

    public EventEntry(String eventName, BigDecimal seconds, Boolean registered) {
        this.eventName = eventName;
        this.seconds = seconds;
        this.registered = registered;
    }
}
