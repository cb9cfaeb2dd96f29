/*
 * Describes a list query over patient measurements: who asks, which organization, a status number,
 * a free-text search value and a start and end date-time. Fields are filled through setters only
 * and summarized on one line by toString. Nothing here validates or combines them.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectPatientMeasurementInfoList extends ReqJson {

  private static final String TAG = "ReqSelectPatientMeasurementInfoList";

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("organizationCode")
  private String organizationCode = null;

  /**
   * An int defaulting to 0, so a request built without setMeasurementStatus still carries a status
   * of 0 rather than leaving it empty.
   */
  @Expose
  @SerializedName("measurementStatus")
  private int measurementStatus = 0;

  /**
   * Passed on exactly as set, with no trimming, so null and an empty string stay distinct.
   */
  @Expose
  @SerializedName("search")
  private String search = null;

  /**
   * The window is two plain strings; nothing here parses them or checks that the start comes
   * before the end.
   */
  @Expose
  @SerializedName("startDateTime")
  private String startDateTime = null;

  @Expose
  @SerializedName("endDateTime")
  private String endDateTime = null;

  public ReqSelectPatientMeasurementInfoList(Context context) {
    super(context);
  }

  public void setEndDateTime(String endDateTime) {
    this.endDateTime = endDateTime;
  }

  public void setMeasurementStatus(int measurementStatus) {
    this.measurementStatus = measurementStatus;
  }

  public void setOrganizationCode(String organizationCode) {
    this.organizationCode = organizationCode;
  }

  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  public void setSearch(String search) {
    this.search = search;
  }

  public void setStartDateTime(String startDateTime) {
    this.startDateTime = startDateTime;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("[requestUserCode:");
    sb.append(requestUserCode);
    sb.append("]");

    sb.append(" [organizationCode:");
    sb.append(organizationCode);
    sb.append("]");

    sb.append(" [measurementStatus:");
    sb.append(measurementStatus);
    sb.append("]");

    sb.append(" [search:");
    sb.append(search);
    sb.append("]");

    sb.append(" [startDateTime:");
    sb.append(startDateTime);
    sb.append("]");

    sb.append(" [endDateTime:");
    sb.append(endDateTime);
    sb.append("]");

    return sb.toString();
  }
}
