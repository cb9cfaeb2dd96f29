package callbacks;

import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface InsertSymptomListener {
    void onInsertSymptomRecord(int status, ResInsertSymptomRecord response, Throwable throwable);
}
