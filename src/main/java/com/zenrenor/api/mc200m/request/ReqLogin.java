/*
 * Holds the login id, password and app version as Gson-mapped fields under the keys id, password
 * and appVersion, set and read through plain accessors. toString frames the values between two
 * rule lines for logging.
 */
package com.zenrenor.api.mc200m.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/** 
   * Login request Json Class 
   */
public class ReqLogin extends ReqJson {

  @Expose
  @SerializedName("id")
  private String id = null;

  @Expose
  @SerializedName("password")
  private String password = null;

  @Expose
  @SerializedName("appVersion")
  private String appVersion = null;

  public String getAppVersion() {
    return appVersion;
  }

  public String getId() {
    return id;
  }

  public String getPassword() {
    return password;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * No hashing or trimming happens here; the value is stored as given.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append("===================================================================");

    sb.append("\n[id:");
    sb.append(id);
    sb.append("]");
    sb.append("\n[password:");
    sb.append(" ");
    // The password field is never appended; this fixed notice is written in its place whatever the
    // field holds, including null.
    sb.append("Do not display passwords. Do not display passwords.");
    sb.append("]");
    sb.append("\n[appVersion:");
    sb.append(appVersion);


    sb.append("]");
    sb.append("\n===================================================================");
    sb.append("\n");

    return sb.toString();
  }
}
