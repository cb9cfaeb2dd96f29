/*
 * Builds a bio-impedance query keyed by request user and measurement code. There are setters but
 * no getters, so the values leave the object only through serialization or the one-line toString.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectBioImpedance extends ReqJson {

  private static final String TAG = "ReqSelectBioImpedance";

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;


  public ReqSelectBioImpedance(Context context) {
    super(context);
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

    // A field left unset prints as null, for example [requestUserCode:null] [measurementCode:M1].
    sb.append("[requestUserCode:");
    sb.append(requestUserCode);
    sb.append("]");

    sb.append(" [measurementCode:");
    sb.append(measurementCode);
    sb.append("]");

    return sb.toString();
  }
}
