package callbacks;

import com.zenrenor.api.mc200m.response.ResSelectDeviceLogData;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface SelectDeviceLogListener {
    void onSelectDeviceLogData(int status, ResSelectDeviceLogData response, Throwable throwable);
}
