package listener;

/** Marker for the elapsed-time listeners that ListenerManager holds; it has no methods. */
public interface EcgSessionObserver {
}
