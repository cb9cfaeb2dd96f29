/*
 * Requests app log file data for one measurement. The measurementCode is fixed at construction and
 * has no setter, so each code needs a new instance.
 */
package com.zenrenor.api.mc200m.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/*
 * Desc     APP LogFile 정보 요청 Json
 */
public class ReqSelectAppLogFile extends ReqJson {

  private static final String TAG = "ReqSelectAppLogFile";

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode;

  public ReqSelectAppLogFile(String measurementCode) {
    super();
    this.measurementCode = measurementCode;
  }
}
