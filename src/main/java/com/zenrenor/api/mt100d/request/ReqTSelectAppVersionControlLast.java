/*
 * Carries the package name and device type for looking up the latest app version record.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTSelectAppVersionControlLast extends ReqJson {
    @SerializedName("packageName") @Expose
    private String packageName = null;
    /**
     * Defaults to 2 rather than 0, so a request built without setDeviceType still sends deviceType
     * 2.
     */
    @SerializedName("deviceType") @Expose
    private int deviceType = 2;

    public int getDeviceType() {
        return deviceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
