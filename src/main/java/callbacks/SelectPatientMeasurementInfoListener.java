package callbacks;

/** Marker for the select-patient-measurement listener set of ListenerRegistry; nothing notifies it. */
public interface SelectPatientMeasurementInfoListener {
}
