/*
 * Describes one device log data file as a JSON-mapped bean. It holds the serial number and
 * measurement code the file belongs to, the file name, checksum and size, its sequence position,
 * an int device kind and the upload time. Fields carry fixed keys through @SerializedName and are
 * read and written only through plain getters and setters, which store values unchanged.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceLogData
{
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceLogDataId")
	private long deviceLogDataId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("serialNumber")
	private String serialNumber = null;

	@Expose(serialize=true, deserialize=true)
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileName")
	private String fileName = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("checksum")
	private String checksum = null;
	
	/**
	 * fileSize and sequenceNumber are longs that start at 0. A value absent from the JSON
	 * therefore reads back as 0, not as missing.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fileSize")
	private long fileSize = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("sequenceNumber")
	private long sequenceNumber = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceKind")
	private int deviceKind = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("uploadDateTime")
	private String uploadDateTime = null;
	
	public String getChecksum()
	{
		return this.checksum;
	}
	
	public int getDeviceKind()
	{
		return this.deviceKind;
	}
	
	public long getDeviceLogDataId()
	{
		return this.deviceLogDataId;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}

	public long getFileSize()
	{
		return this.fileSize;
	}
	
	public String getMeasurementCode()
	{
		return this.measurementCode;
	}
	
	public long getSequenceNumber()
	{
		return this.sequenceNumber;
	}
	
	public String getSerialNumber()
	{
		return this.serialNumber;
	}
	
	public String getUploadDateTime()
	{
		return this.uploadDateTime;
	}
	
	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public void setDeviceKind(int deviceKind)
	{
		this.deviceKind = deviceKind;
	}

	public void setDeviceLogDataId(long appLogId)
	{
		this.deviceLogDataId = appLogId;
	}	

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public void setMeasurementCode(String measurementCode)
	{
		this.measurementCode = measurementCode;
	}

	public void setSequenceNumber(long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public void setUploadDateTime(String uploadDateTime)
	{
		this.uploadDateTime = uploadDateTime;	
	}

	/**
	 * Produces a bracket list of six fields. deviceLogDataId and measurementCode come first with
	 * no space between them, then checksum, fileSize, sequenceNumber and uploadDateTime, each
	 * after a space. serialNumber, fileName and deviceKind are not shown. For example, id 5 and
	 * code M1 with nothing else set give "[deviceLogDataId:5][measurementCode:M1] [checksum:null]
	 * [fileSize:0] [sequenceNumber:0] [uploadDateTime:null]".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("[deviceLogDataId:").append(this.deviceLogDataId).append("]");
		sb.append("[measurementCode:").append(this.measurementCode).append("]");
		
		sb.append(" [checksum:").append(this.checksum).append("]");
		
		sb.append(" [fileSize:").append(this.fileSize).append("]");
		
		sb.append(" [sequenceNumber:").append(String.valueOf(this.sequenceNumber)).append("]");
		sb.append(" [uploadDateTime:").append(this.uploadDateTime).append("]");
		
		return sb.toString();
	}
}
