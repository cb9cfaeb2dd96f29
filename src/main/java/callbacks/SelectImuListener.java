package callbacks;

import com.zenrenor.api.mc200m.response.ResSelectIMUData;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface SelectImuListener {
    void onSelectImuData(int status, ResSelectIMUData response, Throwable throwable);
}
