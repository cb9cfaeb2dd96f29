/*
 * Requests events for one measurement by a given user. It is built with a Context for ReqJson and
 * offers getters and setters for both codes.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectEvent extends ReqJson {

  private static final String TAG = "ReqSelectEvent";

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;


  public ReqSelectEvent(Context context) {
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

    // Unlike the other request classes, the label comes before the bracket and values are read
    // through the getters, giving for example requestUserCode [U1] measurementCode [M1]. A
    // subclass overriding a getter would change this text.
    sb.append("requestUserCode [");
    sb.append(getRequestUserCode());
    sb.append("]");
    sb.append(" ");
    sb.append("measurementCode [");
    sb.append(getMeasurementCode());
    sb.append("]");

    return sb.toString();
  }
}
