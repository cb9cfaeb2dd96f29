package callbacks;

import com.zenrenor.api.mc200m.response.ResSelectECGData;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface SelectEcgListener {
    void onSelectEcgData(int status, ResSelectECGData response, Throwable throwable);
}
