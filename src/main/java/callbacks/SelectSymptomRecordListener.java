package callbacks;

import com.zenrenor.api.mc200m.response.ResSelectSymptomRecordList;

/** Result of one API request: status 1 success, 2 failed response, 3 transport error. */
public interface SelectSymptomRecordListener {
    void onSelectSymptomRecord(int status, ResSelectSymptomRecordList response, Throwable throwable);
}
