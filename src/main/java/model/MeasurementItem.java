package model;

/**
 * An animation element that a key path can resolve to, known by its name.
 */
public interface MeasurementItem {
    String getName();
}
