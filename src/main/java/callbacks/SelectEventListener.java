package callbacks;

import com.zenrenor.api.mc200m.response.ResSelectEvent;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface SelectEventListener {
    void onSelectEvent(int status, ResSelectEvent response, Throwable throwable);
}
