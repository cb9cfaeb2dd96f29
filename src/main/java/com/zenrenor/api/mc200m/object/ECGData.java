/*
 * Describes one ECG data file linked to a measurement: file key and name, checksum and size,
 * sequence position, sampling value, a decimal gain, an int endian value, start and end times,
 * device kind and upload time. It is a JSON-mapped bean in which @SerializedName fixes each key
 * and the getters and setters store values unchanged. toString is the only method that does more
 * than read or assign a field.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import java.math.BigDecimal;

public class ECGData
{
	@Expose(serialize=true, deserialize=true)
	@SerializedName("ecgId")
	private long ecgId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	/**
	 * Both a file key and a file name are kept and set independently, and either may be null.
	 * toString shows only the key.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileKey")
	private String fileKey = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileName")
	private String fileName = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("checksum")
	private String checksum = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileSize")
	private long fileSize = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("sequenceNumber")
	private long sequenceNumber = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("sampling")
	private long sampling = 0;
	
	/**
	 * gain is a BigDecimal that starts at zero, so its exact decimal digits survive a JSON round
	 * trip. setGain accepts null as well.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("gain")
	private BigDecimal gain = BigDecimal.ZERO;
	
	/**
	 * endian is an int stored as given. Nothing here limits its values, and toString leaves it
	 * out.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("endian")
	private int endian = 0;
		
	/**
	 * The start and end times are plain strings, with no format or ordering check.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("startDateTime")
	private String startDateTime = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("endDateTime")
	private String endDateTime = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceKind")
	private int deviceKind = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("uploadDateTime")
	private String uploadDateTime = null;
	
	public String getChecksum()
	{
		return checksum;
	}
	public int getDeviceKind()
	{
		return deviceKind;
	}
	public long getEcgId()
	{
		return ecgId;
	}
	public String getEndDateTime()
	{
		return endDateTime;
	}
	public int getEndian()
	{
		return endian;
	}
	public String getFileKey()
	{
		return fileKey;
	}
	public String getFileName()
	{
		return fileName;
	}
	public long getFileSize()
	{
		return fileSize;
	}
	public BigDecimal getGain()
	{
		return gain;
	}
	public String getMeasurementCode()
	{
		return measurementCode;
	}
	public long getSampling()
	{
		return sampling;
	}
	public long getSequenceNumber()
	{
		return sequenceNumber;
	}
	public String getStartDateTime()
	{
		return startDateTime;
	}
	public String getUploadDateTime()
	{
		return uploadDateTime;
	}
	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}
	public void setDeviceKind(int deviceKind)
	{
		this.deviceKind = deviceKind;
	}
	public void setEcgId(long ecgId)
	{
		this.ecgId = ecgId;
	}
	public void setEndDateTime(String endDateTime)
	{
		this.endDateTime = endDateTime;
	}
	public void setEndian(int endian)
	{
		this.endian = endian;
	}
	public void setFileKey(String fileKey)
	{
		this.fileKey = fileKey;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	public void setGain(BigDecimal gain)
	{
		this.gain = gain;
	}
	public void setMeasurementCode(String measurementCode)
	{
		this.measurementCode = measurementCode;
	}
	public void setSampling(long sampling)
	{
		this.sampling = sampling;
	}
	public void setSequenceNumber(long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}
	public void setStartDateTime(String startDateTime)
	{
		this.startDateTime = startDateTime;
	}
	public void setUploadDateTime(String uploadDateTime)
	{
		this.uploadDateTime = uploadDateTime;
	}	
	/**
	 * Builds a space-separated bracket list of nine fields, with gain formatted by
	 * CommonUtils.decimalToString. The id, file name, endian, device kind and upload time are not
	 * printed. For example, code M1, size 4096, sequence 2 and sampling 250 give output beginning
	 * "[measurementCode:M1] [fileKey:null] [checksum:null] [fileSize:4096] [sequenceNumber:2]
	 * [sampling:250] ".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("[measurementCode:").append(this.measurementCode).append("] ");
		sb.append("[fileKey:").append(this.fileKey).append("] ");
		sb.append("[checksum:").append(this.checksum).append("] ");
		sb.append("[fileSize:").append(this.fileSize).append("] ");
		
		sb.append("[sequenceNumber:").append(String.valueOf(this.sequenceNumber)).append("] ");
		
		sb.append("[sampling:").append(this.sampling).append("] ");
		sb.append("[gain:").append(CommonUtils.decimalToString(this.gain)).append("] ");
		
		sb.append("[startDateTime:").append(this.startDateTime).append("] ");
		sb.append("[endDateTime:").append(this.endDateTime).append("]");
		
		return sb.toString();
	}
}
