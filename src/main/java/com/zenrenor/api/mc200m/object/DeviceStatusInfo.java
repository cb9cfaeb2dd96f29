/*
 * Carries one device status report: measurement code, serial number, MAC address, IP, a status
 * type and status code, a message, a time and the app version name. The static make factory fills
 * a new instance in one call, and it is the only code here that sets deviceKind to a fixed value.
 * toString turns the three int codes into text through EntityConfig lookups. Each field maps to a
 * fixed JSON key via @SerializedName.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.EntityConfig;

/**
 * 장비의 정보
 */
public class DeviceStatusInfo
{
	/**
	 * 객체를 생성하여 반환
	 */
	public static final DeviceStatusInfo make(String measurementCode,String serialNumber,String macAddress,String ip,int statusType,int status,String message,String dateTime,String appVersionName)
	{
		// Only measurementCode is required. A null code returns null, while every other argument
		// is copied as given, null or not.
		if(measurementCode == null)
		{
			return null;
		}
		
		DeviceStatusInfo statusInfo = new DeviceStatusInfo();
		
		statusInfo.setMeasurementCode(measurementCode);
		statusInfo.setSerialNumber(serialNumber);
		statusInfo.setMacAddress(macAddress);
		
		statusInfo.setStatusType(statusType);
		statusInfo.setStatus(status);
		statusInfo.setMessage(message);		
		// deviceKind is not a parameter: every instance built by make gets 2, whatever the caller
		// passes.
		statusInfo.setDeviceKind(2);
		statusInfo.setIp(ip);
		
		statusInfo.setDateTime(dateTime);
		statusInfo.setAppVersionName(appVersionName);
		
		return statusInfo;
	}
	
	/**
	 * make never sets deviceStatusInfoId, so a freshly made report keeps 0 until
	 * setDeviceStatusInfoId or JSON supplies a value.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceStatusInfoId")
	private long deviceStatusInfoId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("serialNumber")
	private String serialNumber = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("macAddress")
	private String macAddress = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceKind")
	private int deviceKind = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("ip")
	private String ip = null;
	
	/**
	 * statusType and status are int codes that make stores unchanged. They are turned into text
	 * through EntityConfig only when printed.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("statusType")
	private int statusType = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("status")
	private int status = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("message")
	private String message = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("dateTime")
	private String dateTime = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("appVersionName")
	private String appVersionName = null;
	
	/**
	 * 앱 버전
	 */
	public String getAppVersionName()
	{
		return appVersionName;
	}
	public String getDateTime()
	{
		return dateTime;
	}
	public int getDeviceKind()
	{
		return deviceKind;
	}
	public long getDeviceStatusInfoId()
	{
		return deviceStatusInfoId;
	}
	public String getIp()
	{
		return ip;
	}
	public String getMacAddress()
	{
		return macAddress;
	}
	public String getMeasurementCode()
	{
		return measurementCode;
	}
	public String getMessage()
	{
		return message;
	}
	public String getSerialNumber()
	{
		return serialNumber;
	}
	public int getStatus()
	{
		return status;
	}
	public int getStatusType()
	{
		return statusType;
	}
	
	public void setAppVersionName(String appVersionName)
	{
		this.appVersionName = appVersionName;
	}
	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}
	public void setDeviceKind(int deviceKind)
	{
		this.deviceKind = deviceKind;
	}
	public void setDeviceStatusInfoId(long deviceStatusInfoId)
	{
		this.deviceStatusInfoId = deviceStatusInfoId;
	}
	public void setIp(String ip)
	{
		this.ip = ip;
	}
	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}
	public void setMeasurementCode(String measurementCode)
	{
		this.measurementCode = measurementCode;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	public void setStatusType(int statusType)
	{
		this.statusType = statusType;
	}
	
	/**
	 * Prints the measurement code, serial number and MAC address, then the three int codes
	 * converted by EntityConfig.getDeviceKind, getDeviceStatusType and getDeviceStatusInfo, then
	 * the message and dateTime. ip, appVersionName and the id are not included. How the codes
	 * appear depends entirely on those lookups.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(" [measurementCode:").append(this.measurementCode).append("]");
		sb.append(" [serialNumber:").append(this.serialNumber).append("]");
		sb.append(" [macAddress:").append(this.macAddress).append("]");

		sb.append(" [deviceKind:").append(EntityConfig.getDeviceKind(this.deviceKind)).append("]");
		sb.append(" [statusType:").append(EntityConfig.getDeviceStatusType(this.statusType)).append("]");
		sb.append(" [status:").append(EntityConfig.getDeviceStatusInfo(this.status)).append("]");		

		sb.append(" [message:").append(this.message).append("]");

		sb.append(" [dateTime:").append(this.dateTime).append("]");
		
		return sb.toString();
	}
}
