/*
 * A plain data holder for an app version record under fixed JSON keys, with a getter and setter
 * for each field and no storage or logic of its own.
 */
package com.zenrenor.api.mt100d.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TAppVersionControl
{
	@Expose
	@SerializedName("appVersionControlId")
	private long appVersionControlId	= 0;
	
	@Expose
	@SerializedName("projectName")
	private String projectName			= null;
	
	@Expose
	@SerializedName("packageName")
	private String packageName			= null;
	
	/**
	 * Starts at 2, not 0, so a new object, or one parsed by Gson from JSON lacking this key,
	 * reports 2.
	 */
	@Expose
	@SerializedName("deviceType")
	private int deviceType			= 2;
	
	@Expose
	@SerializedName("versionName")
	private String versionName			= null;
	
	/**
	 * versionCode is a number and versionName a string; nothing here ties the two together or
	 * compares them.
	 */
	@Expose
	@SerializedName("versionCode")
	private int versionCode			= 0;
	
	/**
	 * Kept as a raw int; what each value means is decided outside this class.
	 */
	@Expose
	@SerializedName("updateType")
	private int updateType			= 0;
	
	@Expose
	@SerializedName("etc")
	private String etc					= null;
	
	/**
	 * The upload time stays a string exactly as received; no parsing or format check happens here.
	 */
	@Expose
	@SerializedName("uploadDateTime")
	private String uploadDateTime		= null;

	
	public long getAppVersionControlId() {
		return appVersionControlId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getEtc() {
		return etc;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getUpdateType() {
		return updateType;
	}

	public String getUploadDateTime() {
		return uploadDateTime;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAppVersionControlId(long appVersionControlId) {
		this.appVersionControlId = appVersionControlId;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setEtc(String etc) {
		this.etc = etc;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setUploadDateTime(String uploadDateTime) {
		this.uploadDateTime = uploadDateTime;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}


	
	
	
}// class
