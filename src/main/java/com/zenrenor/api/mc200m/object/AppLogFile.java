/*
 * Describes one application log file: the measurement it belongs to, its file key, checksum and
 * size, its place in a sequence, and the time values recorded with it. Each field carries a fixed
 * JSON key through @SerializedName. The class is a plain bean with no validation, so setters store
 * any value as given, including null strings or negative numbers.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppLogFile
{
	@Expose(serialize=true, deserialize=true)
	@SerializedName("appLogFileId")
	private long appLogFileId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileKey")
	private String fileKey = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("checksum")
	private String checksum = null;
	
	/**
	 * sequenceNumber and fileSize are longs that start at 0. A record filled from JSON that lacks
	 * these keys keeps 0 instead of failing.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("sequenceNumber")
	private long sequenceNumber = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileSize")
	private long fileSize = 0;
	
	/**
	 * The zone and time values are raw strings. Nothing here parses them or checks their format,
	 * so the layout is whatever the producer wrote.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("gmtCode")
	private String gmtCode = null;

	@Expose(serialize=true, deserialize=true)
	@SerializedName("timezone")
	private String timezone = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("uploadDateTime")
	private String uploadDateTime = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("dateTime")
	private String dateTime = null;
	
	public long getAppLogFileId()
	{
		return appLogFileId;
	}

	public String getChecksum()
	{
		return checksum;
	}

	public String getDateTime()
	{
		return dateTime;
	}

	public String getFileKey()
	{
		return fileKey;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public String getGmtCode()
	{
		return gmtCode;
	}

	public String getMeasurementCode()
	{
		return measurementCode;
	}

	public long getSequenceNumber()
	{
		return sequenceNumber;
	}

	public String getTimezone()
	{
		return timezone;
	}

	public String getUploadDateTime()
	{
		return uploadDateTime;
	}

	public void setAppLogFileId(long appLogFileId)
	{
		this.appLogFileId = appLogFileId;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}

	public void setFileKey(String fileKey)
	{
		this.fileKey = fileKey;
	}

	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public void setGmtCode(String gmtCode)
	{
		this.gmtCode = gmtCode;
	}

	public void setMeasurementCode(String measurementCode)
	{
		this.measurementCode = measurementCode;
	}

	public void setSequenceNumber(long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public void setTimezone(String timezone)
	{
		this.timezone = timezone;
	}

	public void setUploadDateTime(String uploadDateTime)
	{
		this.uploadDateTime = uploadDateTime;
	}

	/**
	 * Builds a one-line summary from four fields only: measurementCode, sequenceNumber, fileSize
	 * and uploadDateTime. Each sits in brackets followed by a space, except the last. For example,
	 * code M1, sequence 3, size 2048 and no upload time give "[measurementCode:M1]
	 * [sequenceNumber:3] [fileSize:2048] [uploadDateTime:null]".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("[measurementCode:").append(this.measurementCode).append("] ");
		sb.append("[sequenceNumber:").append(this.sequenceNumber).append("] ");
		
		sb.append("[fileSize:").append(String.valueOf(this.fileSize)).append("] ");
			
		sb.append("[uploadDateTime:").append(this.uploadDateTime).append("]");
		
		return sb.toString();
	}
}
