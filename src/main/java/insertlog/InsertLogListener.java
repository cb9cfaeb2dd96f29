package insertlog;

/** Takes one application log line (type, text) for upload; true when it was taken. */
public interface InsertLogListener {
    boolean onInsertLog(int logType, String msg);
}
