/*
 * Memberless marker type; the finish fragment adds an instance to the registry's insert-listener
 * set and removes it when destroyed.
 */
package app.measurement;

public final class InsertMeasurementListener {}
