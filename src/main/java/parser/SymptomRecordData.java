package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import model.PatientEvent;

/**
 * Reads a symptom-record file, the JSON of a ReqInsertSymptomRecord, into a PatientEvent. A list
 * the file does not hold becomes an empty list, so callers can add to it.
 */
public class SymptomRecordData {
    public PatientEvent patientEvent = null;

    public SymptomRecordData(JSONObject json) throws JSONException {
        patientEvent = new PatientEvent();
        patientEvent.startDateTime = json.getString("startDateTime");
        patientEvent.endDateTime = json.getString("endDateTime");
        patientEvent.symptomList = readList(json, "symptomList");
        patientEvent.activityList = readList(json, "activityList");
    }

    private static ArrayList<String> readList(JSONObject json, String key) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }
}
