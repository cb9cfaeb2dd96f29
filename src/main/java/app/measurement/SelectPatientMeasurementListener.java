package app.measurement;

import callbacks.SelectPatientMeasurementInfoListener;

/**
 * Empty class with no fields or methods, so it holds no state. The data-send screen registers it
 * in the select-patient-measurement listener set.
 */
public final class SelectPatientMeasurementListener implements SelectPatientMeasurementInfoListener
{
}
