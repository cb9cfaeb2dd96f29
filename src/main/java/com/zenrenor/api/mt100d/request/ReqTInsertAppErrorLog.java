/*
 * Collects an app error report: the requester code, the app's package and version name and code,
 * OS version, device model and OS, the bleEnable flag, and the error message with its stack trace.
 * The setters fill the fields, Gson maps each to the key in its SerializedName annotation, and
 * toString lists all ten values in a fixed order for logging. Every string getter except
 * getRequestUserCode turns null into an empty string, so callers of those getters never see null.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTInsertAppErrorLog extends ReqJson {
    @SerializedName("requestUserCode") @Expose
    private String requestUserCode = null;

    @SerializedName("packageName") @Expose
    private String packageName = null;

    @SerializedName("versionName") @Expose
    private String versionName = null;

    /**
     * A primitive int, so an unset version code is sent as 0.
     */
    @SerializedName("versionCode") @Expose
    private int versionCode = 0;

    @SerializedName("osVersion") @Expose
    private String osVersion = null;

    @SerializedName("deviceModel") @Expose
    private String deviceModel = null;

    @SerializedName("deviceOs") @Expose
    private String deviceOs = null;

    /**
     * Kept as an int rather than a boolean. An unset value is 0, and nothing here limits its
     * range.
     */
    @SerializedName("bleEnable") @Expose
    private int bleEnable = 0;

    @SerializedName("errorMessage") @Expose
    private String errorMessage = null;

    /**
     * Holds the trace as a single string; any line breaks in it pass straight through toString.
     */
    @SerializedName("errorStackTrace") @Expose
    private String errorStackTrace = null;

    public int getBleEnable() {
        return bleEnable;
    }

    public String getDeviceModel() {
        return deviceModel == null ? "" : deviceModel;
    }

    public String getDeviceOs() {
        return deviceOs == null ? "" : deviceOs;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    public String getErrorStackTrace() {
        return errorStackTrace == null ? "" : errorStackTrace;
    }

    public String getOsVersion() {
        return osVersion == null ? "" : osVersion;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    /**
     * Unlike the other string getters, this one hands back null when the code was never set, since
     * both branches yield the field.
     */
    public String getRequestUserCode() {
        return requestUserCode == null ? null : requestUserCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setBleEnable(int bleEnable) {
        this.bleEnable = bleEnable;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorStackTrace(String errorStackTrace) {
        this.errorStackTrace = errorStackTrace;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Emits one bracketed line per field in the order requestUserCode, packageName, versionName,
     * versionCode, osVersion, deviceModel, deviceOs, bleEnable, errorMessage, errorStackTrace,
     * with no newline after the last. Through the getters, an unset device model reads
     * [deviceModel:] while an unset requester reads [requestUserCode:null].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[requestUserCode:").append(getRequestUserCode()).append("]").append("\n");
        sb.append("[packageName:").append(getPackageName()).append("]").append("\n");
        sb.append("[versionName:").append(getVersionName()).append("]").append("\n");
        sb.append("[versionCode:").append(getVersionCode()).append("]").append("\n");
        sb.append("[osVersion:").append(getOsVersion()).append("]").append("\n");
        sb.append("[deviceModel:").append(getDeviceModel()).append("]").append("\n");
        sb.append("[deviceOs:").append(getDeviceOs()).append("]").append("\n");
        sb.append("[bleEnable:").append(getBleEnable()).append("]").append("\n");
        sb.append("[errorMessage:").append(getErrorMessage()).append("]").append("\n");
        sb.append("[errorStackTrace:").append(getErrorStackTrace()).append("]");
        return sb.toString();
    }
}
