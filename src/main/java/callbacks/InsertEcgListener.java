package callbacks;

import com.zenrenor.api.mc200m.response.ResInsertECGData;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface InsertEcgListener {
    void onInsertEcgData(int status, ResInsertECGData response, String checksum, String fileName, Throwable throwable);
}
