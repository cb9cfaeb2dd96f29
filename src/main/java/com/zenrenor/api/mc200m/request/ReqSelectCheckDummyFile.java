/*
 * Carries the parameters for a dummy-file check on one measurement: the requesting user, the
 * measurement code, a start and end date-time, a file size, a sampling value and a maximum file
 * size. Values are set and read through accessors with no validation, and toString prints them on
 * one line.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectCheckDummyFile extends ReqJson {

  private static final String TAG = "ReqSelectCheckDummyFile";

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;

  @Expose
  @SerializedName("startDateTime")
  private String startDateTime = null;

  @Expose
  @SerializedName("endDateTime")
  private String endDateTime = null;

  /**
   * fileSize is a long while maxFileSize is an int, and no method here compares them or rejects a
   * negative value.
   */
  @Expose
  @SerializedName("fileSize")
  private long fileSize = 0;

  /**
   * sampling and maxFileSize default to 0, as does fileSize, so unset numeric fields hold 0 rather
   * than null like the String fields.
   */
  @Expose
  @SerializedName("sampling")
  private int sampling = 0;

  @Expose
  @SerializedName("maxFileSize")
  private int maxFileSize = 0;



  public ReqSelectCheckDummyFile(Context context) {
    super(context);
  }

  public String getEndDateTime() {
    return endDateTime;
  }

  public long getFileSize() {
    return fileSize;
  }

  public int getMaxFileSize() {
    return maxFileSize;
  }

  public String getMeasurementCode() {
    return measurementCode;
  }

  public String getRequestUserCode() {
    return requestUserCode;
  }

  public int getSampling() {
    return sampling;
  }

  public String getStartDateTime() {
    return startDateTime;
  }

  public void setEndDateTime(String endDateTime) {
    this.endDateTime = endDateTime;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setMaxFileSize(int maxFileSize) {
    this.maxFileSize = maxFileSize;
  }

  public void setMeasurementCode(String measurementCode) {
    this.measurementCode = measurementCode;
  }

  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  public void setSampling(int sampling) {
    this.sampling = sampling;
  }

  public void setStartDateTime(String startDateTime) {
    this.startDateTime = startDateTime;
  }

  @Override
  public String toString() {
    // Fields appear in declaration order, each as [name:value] separated by a space; for example,
    // a fileSize of 1048576 prints as [fileSize:1048576].
    StringBuilder sb = new StringBuilder();

    sb.append("[requestUserCode:");
    sb.append(requestUserCode);
    sb.append("]");

    sb.append(" [measurementCode:");
    sb.append(measurementCode);
    sb.append("]");

    sb.append(" [startDateTime:");
    sb.append(startDateTime);
    sb.append("]");

    sb.append(" [endDateTime:");
    sb.append(endDateTime);
    sb.append("]");

    sb.append(" [fileSize:");
    sb.append(fileSize);
    sb.append("]");

    sb.append(" [sampling:");
    sb.append(sampling);
    sb.append("]");

    sb.append(" [maxFileSize:");
    sb.append(maxFileSize);
    sb.append("]");

    return sb.toString();
  }
}
