/*
 * Describes a symptom entry for a measurement: lists of symptom and activity strings plus a start
 * and end date-time, tied to a request user and a measurement code. An instance is built with an
 * Android Context passed to ReqJson and filled through setters. The static toJson turns it into
 * JSON, and toString renders it for logs.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

import java.util.List;

public class ReqInsertSymptomRecord extends ReqJson {

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;

  @Expose
  @SerializedName("symptomList")
  private List<String> symptomList = null;

  @Expose
  @SerializedName("activityList")
  private List<String> activityList = null;

  @Expose
  @SerializedName("startDateTime")
  private String startDateTime = null;

  @Expose
  @SerializedName("endDateTime")
  private String endDateTime = null;

  public ReqInsertSymptomRecord(Context context) {
    super(context);
  }

  /**
   * Converts the given request to a Json formatted String.
   *
   * @return json formatted String.
   */
  public static String toJson(ReqInsertSymptomRecord req) {
    // A plain new Gson() ignores @Expose and serializes every non-static, non-transient field,
    // including any declared in ReqJson, and by default leaves null fields out. For example, with
    // symptomList set to ["a"] and activityList null, only symptomList appears of the two lists.
    // Passing a null request yields the text null.
    Gson gson = new Gson();
    return gson.toJson(req);
  }

  public List<String> getActivityList() {
    return activityList;
  }

  public String getEndDateTime() {
    return endDateTime;
  }

  public String getMeasurementCode() {
    return measurementCode;
  }

  public String getRequestUserCode() {
    return requestUserCode;
  }

  public String getStartDateTime() {
    return startDateTime;
  }

  public List<String> getSymptomList() {
    return symptomList;
  }

  /**
   * The list is stored by reference, so later changes to the caller's list show up in both
   * toString and the JSON.
   */
  public void setActivityList(List<String> activityList) {
    this.activityList = activityList;
  }

  public void setEndDateTime(String endDateTime) {
    this.endDateTime = endDateTime;
  }

  public void setMeasurementCode(String measurementCode) {
    this.measurementCode = measurementCode;
  }

  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  public void setStartDateTime(String startDateTime) {
    this.startDateTime = startDateTime;
  }

  public void setSymptomList(List<String> symptomList) {
    this.symptomList = symptomList;
  }

  @Override
  public String toString() {

    // Each element is followed by ", ", so ["cough", "dizzy"] prints as "cough, dizzy, ". A null
    // or empty list yields an empty string rather than null.
    StringBuilder sb_symptomList = new StringBuilder();
    if(symptomList != null && symptomList.size() > 0) {
      for(int i = 0; i < symptomList.size(); i++) {
        sb_symptomList.append(symptomList.get(i));
        sb_symptomList.append(", ");
      }
    }

    StringBuilder sb_activityList = new StringBuilder();
    if(activityList != null && activityList.size() > 0) {
      for(int i = 0; i < activityList.size(); i++) {
        sb_activityList.append(activityList.get(i));
        sb_activityList.append(", ");
      }
    }

    StringBuilder sb = new StringBuilder();

    sb.append("[measurementCode:");
    sb.append(measurementCode);
    sb.append("]");
    sb.append(" [symptomList:");
    sb.append(sb_symptomList.toString());
    sb.append("]");
    sb.append(" [activityList:");
    sb.append(sb_activityList.toString());
    sb.append("]");
    sb.append(" [startDateTime:");
    sb.append(startDateTime);
    sb.append("] ");
    sb.append(" [endDateTime:");
    sb.append(endDateTime);
    sb.append("]");

    return sb.toString();
  }
}
