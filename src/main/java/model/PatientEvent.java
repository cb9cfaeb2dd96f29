package model;

import java.util.List;

/**
 * One symptom-diary entry: its time range ("yyyy-MM-dd HH:mm:ss") and the symptom and activity
 * texts the patient chose or typed.
 */
public class PatientEvent {
    public String startDateTime = null;
    public String endDateTime = null;
    public List<String> symptomList = null;
    public List<String> activityList = null;

    public PatientEvent() {
    }
}
