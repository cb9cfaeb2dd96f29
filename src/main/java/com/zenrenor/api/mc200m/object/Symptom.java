/*
 * Holds one symptom entry that Gson binds to the JSON keys named in each SerializedName, with a
 * numeric id that defaults to 0 and three strings that default to null; getters and setters pass
 * values straight through.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Symptom {

    @Expose
    @SerializedName("symptomId")
    private long symptomId = 0;

    @Expose
    @SerializedName("measurementCode")
    private String measurementCode = null;

    @Expose
    @SerializedName("symptomCode")
    private String symptomCode = null;

    @Expose
    @SerializedName("symptom")
    private String symptom = null;

    public String getMeasurementCode() {
        return measurementCode;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getSymptomCode() {
        return symptomCode;
    }

    public long getSymptomId() {
        return symptomId;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public void setSymptomCode(String symptomCode) {
        this.symptomCode = symptomCode;
    }

    public void setSymptomId(long symptomId) {
        this.symptomId = symptomId;
    }

    @Override
    public String toString() {
        // Prints only the two codes and the text on a single line, so two symptoms with different
        // ids but equal fields print alike; null fields show as null.
        return "[measurementCode:" + measurementCode +
                "] [symptomCode:" + symptomCode +
                "] [symptom:" + symptom + "]";
    }

}
