/*
 * Requests ECG data for a measurement, scoped by organization code as well as request user, and
 * built with a Context passed to ReqJson. The three values can only be set, and come back out
 * through serialization or the one-line toString.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectECGData extends ReqJson {

  private static final String TAG = "ReqSelectECGData";

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("organizationCode")
  private String organizationCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;


  public ReqSelectECGData(Context context) {
    super(context);
  }

  public void setMeasurementCode(String measurementCode) {
    this.measurementCode = measurementCode;
  }

  /**
   * No default organization is applied; if this is never called the field stays null.
   */
  public void setOrganizationCode(String organizationCode) {
    this.organizationCode = organizationCode;
  }

  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    // Output order matches field order: user, organization, measurement.
    sb.append("[requestUserCode:");
    sb.append(requestUserCode);
    sb.append("]");

    sb.append(" [organizationCode:");
    sb.append(organizationCode);
    sb.append("]");

    sb.append(" [measurementCode:");
    sb.append(measurementCode);
    sb.append("]");

    return sb.toString();
  }
}
