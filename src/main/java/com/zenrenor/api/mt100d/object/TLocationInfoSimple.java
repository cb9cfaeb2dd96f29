/*
 * A reduced location record with the ids, shard, coordinates, date-time and day of week of
 * TLocationInfo under the same JSON keys, without address, timezone or device kind. Getters and
 * setters expose each field, deInit clears them and toString lists them as text.
 */
package com.zenrenor.api.mt100d.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TLocationInfoSimple
{
	/**
	 * 0 is both the initial value and the value deInit restores.
	 */
	@Expose
	@SerializedName("temperatureId")
	private long temperatureId = 0;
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
	 * Unlike in TLocationInfo, tempCode has a getter and setter here, yet toString still leaves it
	 * out.
	 */
	@Expose
	@SerializedName("tempCode")
	private String tempCode = null;
	
	@Expose
	@SerializedName("shard")
	private String shard = null;
	/**
	 * Coordinates default to 0.0, so an unset position cannot be told apart from latitude 0,
	 * longitude 0.
	 */
	@Expose
	@SerializedName("latitude")
	private double latitude = 0.0;
	@Expose
	@SerializedName("longitude")
	private double longitude = 0.0;
	
	/**
	 * Both time fields are plain strings stored as given; dayOfWeek is not derived from dateTime.
	 */
	@Expose
	@SerializedName("dateTime")
	private String dateTime = null;
	@Expose
	@SerializedName("dayOfWeek")
	private String dayOfWeek = null;
	
	
	/**
	 * Sets every field back to its declared default, so a cleared object serializes like a new
	 * one.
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
	
		dateTime = null;
		dayOfWeek = null;		
		
	}
	
	
	public String getAdditionalUserCode() {
		return additionalUserCode;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public double getLatitude() {
		return latitude;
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

	public String getTempCode() {
		return tempCode;
	}

	public long getTemperatureId() {
		return temperatureId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setAdditionalUserCode(String additionalUserCode) {
		this.additionalUserCode = additionalUserCode;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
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

	public void setTempCode(String tempCode) {
		this.tempCode = tempCode;
	}

	public void setTemperatureId(long temperatureId) {
		this.temperatureId = temperatureId;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Lists fields in declaration order minus tempCode, one bracketed name:value per line, ending
	 * without a newline after dayOfWeek; a new object starts with "[temperatureId:0]".
	 */
	@Override
	public String toString() {
		StringBuilder strBuffer = new StringBuilder();
		
		strBuffer.append("[").append("temperatureId:").append(temperatureId).append("]\n");
		strBuffer.append("[").append("organizationCode:").append(organizationCode).append("]\n");
		strBuffer.append("[").append("userCode:").append(userCode).append("]\n");
		strBuffer.append("[").append("additionalUserCode:").append(additionalUserCode).append("]\n");
		strBuffer.append("[").append("shard:").append(shard).append("]\n");
		strBuffer.append("[").append("latitude:").append(latitude).append("]\n");
		strBuffer.append("[").append("longitude:").append(longitude).append("]\n");
		
		strBuffer.append("[").append("dateTime:").append(dateTime).append("]\n");
		strBuffer.append("[").append("dayOfWeek:").append(dayOfWeek).append("]");
		
		return strBuffer.toString();
	}// toString

	
}// class
