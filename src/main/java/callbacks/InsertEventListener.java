package callbacks;

import com.zenrenor.api.mc200m.response.ResInsertEvent;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface InsertEventListener {
    void onInsertEvent(int status, ResInsertEvent response, Throwable throwable);
}
