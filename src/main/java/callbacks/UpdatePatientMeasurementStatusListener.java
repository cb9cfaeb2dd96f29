package callbacks;

import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface UpdatePatientMeasurementStatusListener {
    void onUpdateMeasurementStatus(int status, ResUpdateMeasurementInfoStatusForPatient response, Throwable throwable);
}
