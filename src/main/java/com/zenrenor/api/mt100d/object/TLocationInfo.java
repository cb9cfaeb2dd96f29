/*
 * Carries one location record tied to a temperature id: owner codes, a shard, coordinates, an
 * address split into country, administrative area, locality and thoroughfare levels, a timezone, a
 * date-time and a device kind. Fields map to fixed JSON keys. Getters and setters expose them,
 * deInit clears them and toString lists them as text.
 */
package com.zenrenor.api.mt100d.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TLocationInfo
{
	/**
	 * 0 is both the initial value and the value deInit restores.
	 */
	@Expose
	@SerializedName("temperatureId")
	private long temperatureId = 0;
	/**
	 * organizationCode, userCode and additionalUserCode are plain strings; none is required or
	 * validated here.
	 */
	@Expose
	@SerializedName("organizationCode")
	private String organizationCode = null;
	@Expose
	@SerializedName("userCode")
	private String userCode = null;
	@Expose
	@SerializedName("additionalUserCode")
	private String additionalUserCode = null;
	/**
	 * No getter or setter is shown for tempCode; it is filled and written only through the JSON
	 * mapping and cleared by deInit, and toString leaves it out.
	 */
	@Expose
	@SerializedName("tempCode")
	private String tempCode = null;
	
	/**
	 * Stored as a string with no format check here.
	 */
	@Expose
	@SerializedName("shard")
	private String shard = null;
	/**
	 * Coordinates default to 0.0, so an unset position reads as latitude 0, longitude 0 rather
	 * than as missing.
	 */
	@Expose
	@SerializedName("latitude")
	private double latitude = 0.0;
	@Expose
	@SerializedName("longitude")
	private double longitude = 0.0;
	/**
	 * The address parts from countryCode down to subThoroughfare are independent strings; any may
	 * be null and nothing checks that they agree.
	 */
	@Expose
	@SerializedName("countryCode")
	private String countryCode = null;
	@Expose
	@SerializedName("countryName")
	private String countryName = null;
	@Expose
	@SerializedName("adminArea")
	private String adminArea = null;
	@Expose
	@SerializedName("subAdminArea")
	private String subAdminArea = null;
	@Expose
	@SerializedName("locality")
	private String locality = null;
	@Expose
	@SerializedName("subLocality")
	private String subLocality = null;
	@Expose
	@SerializedName("thoroughfare")
	private String thoroughfare = null;
	@Expose
	@SerializedName("subThoroughfare")
	private String subThoroughfare = null;
	/**
	 * timezone and gmtCode are separate strings and are not derived from each other here.
	 */
	@Expose
	@SerializedName("timezone")
	private String timezone = null;
	@Expose
	@SerializedName("gmtCode")
	private String gmtCode = null;
	
	/**
	 * Date-time and day of week are stored as given; dayOfWeek is not computed from dateTime.
	 */
	@Expose
	@SerializedName("dateTime")
	private String dateTime = null;
	@Expose
	@SerializedName("dayOfWeek")
	private String dayOfWeek = null;
	
	/**
	 * An int whose values are not interpreted in this class; it defaults to 0 and deInit restores
	 * 0.
	 */
	@Expose
	@SerializedName("deviceKind")
	private int deviceKind = 0;
	
	
	/**
	 * Resets each field, tempCode included, to the same value as its declaration, so a cleared
	 * object serializes like a new one.
	 */
	public void deInit() {
		
		temperatureId = 0;
		organizationCode = null;
		userCode = null;
		additionalUserCode = null;
		tempCode = null;
		
		shard = null;
		latitude = 0.0;
		longitude = 0.0;
		countryCode = null;
		countryName = null;
		adminArea = null;
		subAdminArea = null;
		locality = null;
		subLocality = null;
		thoroughfare = null;
		subThoroughfare = null;
		timezone = null;
		gmtCode = null;
		
		dateTime = null;
		dayOfWeek = null;		
		deviceKind = 0;
	}
	
	public String getAdditionalUserCode() {
		return this.additionalUserCode;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}
	
	public int getDeviceKind() {
		return deviceKind;
	}

	public String getGmtCode() {
		return gmtCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLocality() {
		return locality;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public String getShard() {
		return shard;
	}

	public String getSubAdminArea() {
		return subAdminArea;
	}

	public String getSubLocality() {
		return subLocality;
	}

	public String getSubThoroughfare() {
		return subThoroughfare;
	}

	public long getTemperatureId() {
		return this.temperatureId;
	}

	public String getThoroughfare() {
		return thoroughfare;
	}

	public String getTimezone() {
		return timezone;
	}
	
	public String getUserCode() {
		return this.userCode;
	}

	public void setAdditionalUserCode(String additionalUserCode) {
		this.additionalUserCode = additionalUserCode;
	}

	public void setAdminArea(String adminArea) {
		this.adminArea = adminArea;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public void setDeviceKind(int deviceKind) {
		this.deviceKind = deviceKind;
	}

	public void setGmtCode(String gmtCode) {
		this.gmtCode = gmtCode;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public void setShard(String shard) {
		this.shard = shard;
	}

	public void setSubAdminArea(String subAdminArea) {
		this.subAdminArea = subAdminArea;
	}

	public void setSubLocality(String subLocality) {
		this.subLocality = subLocality;
	}

	public void setSubThoroughfare(String subThoroughfare) {
		this.subThoroughfare = subThoroughfare;
	}

	public void setTemperatureId(long temperatureId) {
		this.temperatureId = temperatureId;
	}

	public void setThoroughfare(String thoroughfare) {
		this.thoroughfare = thoroughfare;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Emits one bracketed name:value line per field in declaration order except tempCode; nulls
	 * print as "null" and an unset latitude prints as 0.0.
	 */
	@Override
	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		
		strBuffer.append("[").append("temperatureId:").append(this.temperatureId).append("]\n");
		strBuffer.append("[").append("organizationCode:").append(organizationCode).append("]\n");
		strBuffer.append("[").append("userCode:").append(userCode).append("]\n");
		strBuffer.append("[").append("additionalUserCode:").append(additionalUserCode).append("]\n");
		// shard follows additionalUserCode directly, since tempCode is skipped.
		strBuffer.append("[").append("shard:").append(shard).append("]\n");
		strBuffer.append("[").append("latitude:").append(latitude).append("]\n");
		strBuffer.append("[").append("longitude:").append(longitude).append("]\n");
		strBuffer.append("[").append("countryCode:").append(countryCode).append("]\n");
		strBuffer.append("[").append("countryName:").append(countryName).append("]\n");
		strBuffer.append("[").append("adminArea:").append(adminArea).append("]\n");
		strBuffer.append("[").append("subAdminArea:").append(subAdminArea).append("]\n");
		strBuffer.append("[").append("locality:").append(locality).append("]\n");
		strBuffer.append("[").append("subLocality:").append(subLocality).append("]\n");
		strBuffer.append("[").append("thoroughfare:").append(thoroughfare).append("]\n");
		strBuffer.append("[").append("subThoroughfare:").append(subThoroughfare).append("]\n");
		strBuffer.append("[").append("timezone:").append(timezone).append("]\n");
		strBuffer.append("[").append("gmtCode:").append(gmtCode).append("]\n");
		
		strBuffer.append("[").append("dateTime:").append(dateTime).append("]\n");
		strBuffer.append("[").append("dayOfWeek:").append(dayOfWeek).append("]\n");
		// The final entry has no trailing newline, so anything appended after it needs its own
		// separator.
		strBuffer.append("[").append("deviceKind:").append(deviceKind).append("]");
		
		return strBuffer.toString();
	}// toString

	
}// class
