/*
 * Describes one bio-impedance data file tied to a measurement: its file name, checksum and size,
 * its place in a sequence, a sampling value, gain and current as exact decimals, and its start,
 * end and upload times. Every field maps to a fixed JSON key through @SerializedName. The getters
 * and setters store values unchanged, and toString is the only method with logic of its own.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import java.math.BigDecimal;

public class BioImpedance
{
	@Expose(serialize=true, deserialize=true)
	@SerializedName("bioImpedanceId")
	private long bioImpedanceId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileName")
	private String fileName = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("checksum")
	private String checksum = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileSize")
	private long fileSize = 0;
	
	/**
	 * sequenceNumber and sampling are plain longs that default to 0. No range or sign is checked.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("sequenceNumber")
	private long sequenceNumber = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("sampling")
	private long sampling = 0;
	
	/**
	 * gain and current are BigDecimal, so decimal values from JSON keep their exact digits. They
	 * start as zero rather than null, but setGain and setCurrent accept null.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("gain")
	private BigDecimal gain = BigDecimal.ZERO;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("current")
	private BigDecimal current = BigDecimal.ZERO;
	
	/**
	 * The start and end times are unparsed strings. Nothing checks their format or that the end
	 * comes after the start.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("startDateTime")
	private String startDateTime = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("endDateTime")
	private String endDateTime = null;
	
	/**
	 * deviceKind is an int code that is stored as given and left out of toString.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceKind")
	private int deviceKind = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("uploadDateTime")
	private String uploadDateTime = null;
	
	public long getBioImpedanceId()
	{
		return bioImpedanceId;
	}
	public String getChecksum()
	{
		return checksum;
	}
	public BigDecimal getCurrent()
	{
		return current;
	}
	public int getDeviceKind()
	{
		return deviceKind;
	}
	public String getEndDateTime()
	{
		return endDateTime;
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
	public void setBioImpedanceId(long bioImpedanceId)
	{
		this.bioImpedanceId = bioImpedanceId;
	}
	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}
	public void setCurrent(BigDecimal current)
	{
		this.current = current;
	}
	public void setDeviceKind(int deviceKind)
	{
		this.deviceKind = deviceKind;
	}
	public void setEndDateTime(String endDateTime)
	{
		this.endDateTime = endDateTime;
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
	 * Joins nine fields into a space-separated bracket list, leaving out the id, file name, device
	 * kind and upload time. Gain and current are formatted by CommonUtils.decimalToString rather
	 * than by BigDecimal's own toString, so their text follows that helper.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("[measurementCode:").append(this.measurementCode).append("] ");
		sb.append("[checksum:").append(this.checksum).append("] ");
		sb.append("[fileSize:").append(this.fileSize).append("] ");
		
		sb.append("[sequenceNumber:").append(String.valueOf(this.sequenceNumber)).append("] ");
		
		sb.append("[sampling:").append(this.sampling).append("] ");
		sb.append("[gain:").append(CommonUtils.decimalToString(this.gain)).append("] ");
		sb.append("[current:").append(CommonUtils.decimalToString(this.current)).append("] ");
		
		sb.append("[startDateTime:").append(this.startDateTime).append("] ");
		sb.append("[endDateTime:").append(this.endDateTime).append("]");
		
		return sb.toString();
	}
}
