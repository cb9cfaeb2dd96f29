package app.callback;

/**
 * The owner of a MeasurementFinishChecker (the CardioController).
 */
public interface MeasurementCallback {
}
