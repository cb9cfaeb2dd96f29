/*
 * Holds a device status report: the requesting user and measurement codes, the device's serial
 * number and MAC address, integer status type and status codes, a message, a timestamp string, the
 * app version name and a list of DeviceStatusInfo entries. Fields are filled only through setters
 * and carry Gson keys equal to the field names. toString builds one line of log text. In it,
 * deviceKind, statusType and status pass through EntityConfig lookups instead of being printed as
 * raw integers, and the DeviceStatusInfo list is not printed at all.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.EntityConfig;
import com.zenrenor.api.ReqJson;
import com.zenrenor.api.mc200m.object.DeviceStatusInfo;

import java.util.List;

public class ReqInsertDeviceStatusInfo extends ReqJson {

    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;
    
    @Expose
    @SerializedName("measurementCode")
    private String measurementCode = null;
    
    @Expose
    @SerializedName("serialNumber")
    private String serialNumber = null;
    
    @Expose
    @SerializedName("macAddress")
    private String macAddress = null;
    
    @Expose
    @SerializedName("statusType")
    private int statusType = 0;
    
    @Expose
    @SerializedName("status")
    private int status = 0;
    
    @Expose
    @SerializedName("message")
    private String message = null;
    
    @Expose
    @SerializedName("dateTime")
    private String dateTime = null;
    
    @Expose
    @SerializedName("appVersionName")
    private String appVersionName = null;
    
    /**
     * The setter stores the caller's list reference and the getter hands the same reference back,
     * so changes the caller makes to that list after setting it show up in this request.
     */
    @Expose
    @SerializedName("deviceStatusInfoList")
    private List<DeviceStatusInfo> deviceStatusInfoList = null;

    public ReqInsertDeviceStatusInfo() {
    }

    /**
     * Passes the Context on to ReqJson; the no-argument constructor above leaves that step out.
     */
    public ReqInsertDeviceStatusInfo(Context context){
        super(context);
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public List<DeviceStatusInfo> getDeviceStatusInfoList() {
        return deviceStatusInfoList;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMeasurementCode() {
        return measurementCode;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestUserCode() {
        return requestUserCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeviceStatusInfoList(List<DeviceStatusInfo> deviceStatusInfoList) {
        this.deviceStatusInfoList = deviceStatusInfoList;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMeasurementCode(String measurementCode) {
        this.measurementCode = measurementCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    @Override
    public String toString() {
        // getDeviceKind is not declared in this class, so it comes from ReqJson or one of its
        // ancestors; its value goes through EntityConfig.getDeviceKind before printing.
        return "[requestUserCode:"+requestUserCode+"] [measurementCode:"+measurementCode+"] [serialNumber:"+serialNumber+"] [macAddress:"+macAddress+"] [deviceKind:"+ EntityConfig.getDeviceKind(getDeviceKind())+"] [statusType:"+EntityConfig.getDeviceStatusType(statusType)+"] [status:"+EntityConfig.getDeviceStatusInfo(status)+"] [message:"+message+"] [dateTime:"+dateTime+"] [appVersionName:"+appVersionName+"]";
    }
}
