package callbacks;

import com.zenrenor.api.mc200m.response.ResSelectBioImpedance;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface SelectBioImpedanceListener {
    void onSelectBioImpedance(int status, ResSelectBioImpedance response, Throwable throwable);
}
