package event;

/**
 * Receives the messages that SxCardioService sends to the screens over AlarmEventBus. The
 * return value is not used by the bus.
 */
public interface MessageListener {
    boolean onReceiveMsg(Object obj, int what, int arg1, int arg2);
}
