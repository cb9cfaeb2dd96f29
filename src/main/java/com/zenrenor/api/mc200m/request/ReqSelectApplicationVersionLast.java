/*
 * Asks for the latest application version for an app name and device type on behalf of a user.
 * Fields are set through setters and summarized on one line by toString.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectApplicationVersionLast extends ReqJson {

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("appName")
  private String appName = null;

  /**
   * An int that defaults to 0, so a request built without setDeviceType carries 0 rather than no
   * value.
   */
  @Expose
  @SerializedName("deviceType")
  private int deviceType = 0;

  /**
   * Lets ReqJson's no-argument constructor run instead of passing a Context as the other
   * constructor does.
   */
  public ReqSelectApplicationVersionLast() {

  }

  public ReqSelectApplicationVersionLast(Context context) {
    super(context);
  }

  public String getAppName() {
    return appName;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public String getRequestUserCode() {
    return requestUserCode;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setDeviceType(int deviceType) {
    this.deviceType = deviceType;
  }

  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("[appName:");
    sb.append(appName);

    sb.append("] [requestUserCode:");
    sb.append(requestUserCode);

    sb.append("] [deviceType:");
    sb.append(deviceType);
    sb.append("]");

    return sb.toString();
  }
}
