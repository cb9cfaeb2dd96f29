/*
 * Request body that reports a new status for a measurement, with start and end date-time strings,
 * the device model, the app version and two agreement flags. Gson writes each exposed field under
 * its serialized key. The three-argument constructor fills the device model and app version, so
 * callers then set only the measurement code, status and times; the shorter constructors leave
 * those fields at their defaults. toString gives a one-line log form and turns the status number
 * into text through EntityConfig.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.EntityConfig;
import com.zenrenor.api.ReqJson;

public class ReqUpdateMeasurementInfoStatusForPatient extends ReqJson {
	
	@Expose()
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	/**
	 * Defaults to -1 and is sent as -1 if setMeasurementStatus is never called.
	 */
	@Expose()
	@SerializedName("measurementStatus")
	private int measurementStatus = -1;

	@Expose()
	@SerializedName("dateTime")
	private String dateTime = null;

	@Expose()
	@SerializedName("endDateTime")
	private String endDateTime = null;

	@Expose()
	@SerializedName("deviceModel")
	private String deviceModel = null;

	@Expose()
	@SerializedName("appVersionName")
	private String appVersionName = null;

	/**
	 * Stays 0 until set, either by setAppVersionCode or through the three-argument constructor.
	 */
	@Expose()
	@SerializedName("appVersionCode")
	private int appVersionCode = 0;

	/**
	 * Both agreement flags start at 1 and are sent as 1 unless a setter changes them.
	 */
	@Expose()
	@SerializedName("agreementEssential1")
	private int agreementEssential1 = 1;

	@Expose()
	@SerializedName("agreementEssential2")
	private int agreementEssential2 = 1;

	// ************************************************************************************************ Getter

	public int getAgreementEssential1() {
		return agreementEssential1;
	}

	public int getAgreementEssential2() {
		return agreementEssential2;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public String getMeasurementCode() {
		return measurementCode;
	}

	public int getMeasurementStatus() {
		return measurementStatus;
	}

	// ************************************************************************************************ Setter

	public void setAgreementEssential1(int agreementEssential1) {
		this.agreementEssential1 = agreementEssential1;
	}

	public void setAgreementEssential2(int agreementEssential2) {
		this.agreementEssential2 = agreementEssential2;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	public void setMeasurementCode(String measurementCode) {
		this.measurementCode = measurementCode;
	}

	public void setMeasurementStatus(int measurementStatus) {
		this.measurementStatus = measurementStatus;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("[measurementCode:").append(measurementCode).append("]");
		// The status is shown through EntityConfig.getMeasurementStatus rather than as the raw
		// int, so an unset request passes -1 to that method.
		sb.append(" [measurementStatus:").append(EntityConfig.getMeasurementStatus(measurementStatus)).append("]");
		// Only dateTime and the two app version fields follow in the log line; the end time,
		// device model and agreement flags are left out of it.
		sb.append(" [dateTime:").append(dateTime).append("]");
		sb.append(" [appVersionName:").append(appVersionName).append("]");
		sb.append(" [appVersionCode:").append(appVersionCode).append("]");
		
		return sb.toString();
	}

// **************************************************************************************************************************************************
	
	public ReqUpdateMeasurementInfoStatusForPatient() {
		super();
	}


	
	public ReqUpdateMeasurementInfoStatusForPatient(Context context) {
		super(context);
	}
	
	/**
	 * ReqJson is set up with the Context first; the device and version fields are filled
	 * afterwards, so any later toString or serialization already sees them.
	 */
	public ReqUpdateMeasurementInfoStatusForPatient(Context context, String appVersionName, int appVersionCode) {
		super(context);
		
		// The model is a fixed literal, so every request built by this constructor reports the
		// same model string.
		setDeviceModel("MC200M");
		setAppVersionName(appVersionName);
		setAppVersionCode(appVersionCode);
	}
}
