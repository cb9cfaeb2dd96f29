package callbacks;

import com.zenrenor.api.mc200m.response.ResInsertBioImpedance;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface InsertBioImpedanceListener {
    void onInsertBioImpedance(int status, ResInsertBioImpedance response, String checksum, Throwable throwable);
}
