/*
 * Collects an error report under Gson keys equal to the field names: measurement code, package
 * name, version name and code, OS version, error message and stack trace, device model and OS, and
 * a Bluetooth flag. From outside the class the values can only be written: it has setters but no
 * getters, and toString is the only way to see them again. Unlike the other requests here, it has
 * no Context constructor.
 */
package com.zenrenor.api.mc200m.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqInsertErrorInfo extends ReqJson {
    private static final String TAG = "ReqInsertErrorInfo";

    @Expose
    @SerializedName("measurementCode")
    private String measurementCode = null;

    @Expose
    @SerializedName("packageName")
    private String packageName = null;

    @Expose
    @SerializedName("versionName")
    private String versionName = null;

    @Expose
    @SerializedName("versionCode")
    private int versionCode = 0;

    @Expose
    @SerializedName("osVersion")
    private String osVersion = null;

    @Expose
    @SerializedName("errorMessage")
    private String errorMessage = null;

    @Expose
    @SerializedName("errorStackTrace")
    private String errorStackTrace = null;

    @Expose
    @SerializedName("deviceModel")
    private String deviceModel = null;

    @Expose
    @SerializedName("deviceOs")
    private String deviceOs = null;

    /**
     * Kept as an int that starts at 0; toString prints it with Integer.toString.
     */
    @Expose
    @SerializedName("bleEnable")
    private int bleEnable = 0;

    public ReqInsertErrorInfo() {
    }

    public void setBleEnable(int bleEnable) {
        this.bleEnable = bleEnable;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Writes the deviceOs field, whose JSON key is "deviceOs"; only the method name capitalises
     * OS.
     */
    public void setDeviceOS(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorStackTrace(String errorStackTrace) {
        this.errorStackTrace = errorStackTrace;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }



    @Override
    public String toString() {
        // The full errorStackTrace is placed inline, so a multi-line trace makes this otherwise
        // one-line text span several lines.
        return "[measurementCode:" + measurementCode
                + "] [packageName:" + packageName
                + "] [versionName:" + versionName
                + "] [versionCode:" + Integer.toString(versionCode)
                + "] [osVersion:" + osVersion
                + "] [errorMessage:" + errorMessage
                + "] [errorStackTrace:" + errorStackTrace
                + "] [deviceModel:" + deviceModel
                + "] [deviceOs:" + deviceOs
                + "] [bleEnable:" + Integer.toString(bleEnable)
                + "]";
    }
}
