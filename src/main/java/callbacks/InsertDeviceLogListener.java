package callbacks;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface InsertDeviceLogListener {
    void onInsertDeviceLogData(int status, String checksum);
}
