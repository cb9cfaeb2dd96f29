package callbacks;

import com.zenrenor.api.mc200m.response.ResInsertIMUData;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface InsertImuListener {
    void onInsertImuData(int status, ResInsertIMUData response, String checksum, Throwable throwable);
}
