/*
 * Requests the stored information for one measurement on behalf of a user, with accessors for both
 * codes and a one-line toString.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectMeasurementInfo extends ReqJson {

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;

  /**
   * Lets the object be created without a Context, in which case ReqJson's no-argument constructor
   * runs instead of the Context one.
   */
  public ReqSelectMeasurementInfo() {

  }

  public ReqSelectMeasurementInfo(Context context) {
    super(context);
  }

  public String getMeasurementCode() {
    return measurementCode;
  }


  public String getRequestUserCode() {
    return requestUserCode;
  }


  public void setMeasurementCode(String measurementCode) {
    this.measurementCode = measurementCode;
  }


  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    // Both pairs print on one line, for example [requestUserCode:U1] [measurementCode:M1].
    sb.append("[requestUserCode:");
    sb.append(requestUserCode);
    sb.append("] [measurementCode:");
    sb.append(measurementCode);
    sb.append("]");

    return sb.toString();
  }
}
