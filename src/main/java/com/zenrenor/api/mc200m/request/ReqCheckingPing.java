/*
 * Carries the systemTime, countryCode and countryName values of a server availability check as
 * Gson-annotated fields on top of ReqJson, with plain accessors and a one-line toString. The
 * Context constructor hands the Context to ReqJson, while the no-argument one calls ReqJson's
 * no-argument constructor implicitly.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * 사용 가능한 서버인지 확인하는 기능
 */
public class ReqCheckingPing extends ReqJson {

    /**
     * This 0 and the two null strings below are what toString prints before any setter runs.
     */
    @Expose
    @SerializedName("systemTime")
    private long systemTime = 0;
    
    @Expose
    @SerializedName("countryCode")
    private String countryCode = null;
    @Expose
    @SerializedName("countryName")
    private String countryName = null;

    public ReqCheckingPing() {
    }

    public ReqCheckingPing(Context context) {
        super(context);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    @Override
    public String toString() {
        return "[systemTime:"+systemTime+"] [countryCode:"+countryCode+"] [countryName:"+countryName+"]";
    }
}
