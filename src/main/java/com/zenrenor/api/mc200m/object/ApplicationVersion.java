/*
 * Stores the application version record on local storage as JSON and reads it back. The static
 * savers turn an instance into text with Gson and pass it to Logger.writeText at the path from
 * StoragePaths.getApplicationVersionPath. The static readers resolve that same path, ask Logger
 * whether the file exists, read its text and parse it back with Gson. Both sides go through one
 * path per context, so a read returns what the storage at that path holds. The rest of the class
 * is a getter/setter bean whose @SerializedName annotations give the JSON keys.
 */
package com.zenrenor.api.mc200m.object;

import android.content.Context;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.storage.StoragePaths;

public class ApplicationVersion
{
	/**
	 * 앱 버전 정보를 저장
	 */
	public static final boolean setCurrentMeasurementInfoFile(Context context,ApplicationVersion applicationVersion)
	{
		// A null argument returns false before any storage access. Otherwise the result is
		// whatever Logger.writeText reports, and it stays false when no JSON text is produced.
		if(applicationVersion == null)
		{
			return false;
		}
		
		boolean result = false;
		
		String json = ApplicationVersion.makeJson(applicationVersion);
		
		if(json != null && json.length() > 0)
		{
			String path = StoragePaths.getApplicationVersionPath(context);
			
			result = Logger.writeText(path, json);
		}

		return result;
	}
	
	/**
	 * 객체를 저장
	 */
	public static final boolean setFile(Context context,ApplicationVersion applicationVersion)
	{
		// Follows the same steps with the same path as setCurrentMeasurementInfoFile, so a save
		// through either method is read back by either reader.
		if(applicationVersion == null)
		{
			return false;
		}
		
		boolean result = false;
		
		String json = ApplicationVersion.makeJson(applicationVersion);
		
		// The length check stops an empty JSON string from being written. In that case the method
		// returns false without touching storage.
		if(json != null && json.length() > 0)
		{
			String path = StoragePaths.getApplicationVersionPath(context);
			
			result = Logger.writeText(path, json);
		}
		 		
		return result;
	}
	
	/**
	 * 앱 버전 객체 파일을 읽어 객체로 반환
	 */
	public static final ApplicationVersion getApplicationVersionFile(Context context)
	{
		String path = StoragePaths.getApplicationVersionPath(context);
		
		return ApplicationVersion.makeObject(path);
	}
	
	/**
	 * 객체를 획득
	 */
	public static final ApplicationVersion getFile(Context context)
	{
		// Same as getApplicationVersionFile: it resolves the same path and delegates to
		// makeObject. It returns null when nothing usable is stored.
		String path = StoragePaths.getApplicationVersionPath(context);
		
		return ApplicationVersion.makeObject(path);
	}
	
	/**
	 * 파일의 json에서 객체를 획득
	 */
	private static final ApplicationVersion makeObject(String path)
	{
		// A null or empty path, or a path where Logger finds no file, returns null rather than
		// throwing, so every caller must check the result for null.
		if(path == null || path.length() < 1)
		{
			return null;
		}
		else if (Logger.exists(path) == false) 
		{
			return null;
		}

		ApplicationVersion applicationVersion = null;
		
		String json = Logger.readText(path);		
		Gson gson = new Gson();		
		
		// Malformed JSON throws JsonSyntaxException, which is printed and swallowed, so the method
		// returns null. Other exceptions from reading or parsing are not caught here.
		try
		{
			applicationVersion = gson.fromJson(json, ApplicationVersion.class);
		} 
		catch (JsonSyntaxException e) 
		{
			e.printStackTrace();
		}
	
		return applicationVersion;
	}
	
	private static final String makeJson(ApplicationVersion applicationVersion)
	{
		if(applicationVersion == null)
		{
			return null;
		}
		
		// A plain Gson instance does not consult @Expose. Every non-static instance field is
		// written under its @SerializedName key, and the static methods have no effect on the
		// output.
		return new Gson().toJson(applicationVersion);
	}
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("applicationVersionId")
	private long applicationVersionId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("appName")
	private String appName = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("deviceType")
	private int deviceType = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("versionName")
	private String versionName = null;

	@Expose(serialize=true, deserialize=true)
	@SerializedName("versionCode")
	private int versionCode = 0;	
	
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
	@SerializedName("uploadDateTime")
	private String uploadDateTime = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("etc")
	private String etc = null;

	public String getAppName()
	{
		return this.appName;
	}

	public long getApplicationVersionId()
	{
		return this.applicationVersionId;
	}

	public String getChecksum()
	{
		return this.checksum;
	}

	public int getDeviceType()
	{
		return this.deviceType;
	}

	public String getEtc()
	{
		return this.etc;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public long getFileSize()
	{
		return this.fileSize;
	}
	
	public String getUploadDateTime()
	{
		return this.uploadDateTime;
	}

	public int getVersionCode()
	{
		return this.versionCode;
	}
	
	public String getVersionName()
	{
		return this.versionName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public void setApplicationVersionId(long applicationVersionId)
	{
		this.applicationVersionId = applicationVersionId;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}

	public void setEtc(String etc)
	{
		this.etc = etc;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}

	public void setUploadDateTime(String uploadDateTime)
	{
		this.uploadDateTime = uploadDateTime;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}
	
	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	/**
	 * Prints all ten fields in brackets, back to back, with a space only before versionCode. Null
	 * strings print as null.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("[applicationVersionId:").append(this.applicationVersionId).append("]");
		sb.append("[deviceType:").append(String.valueOf(this.deviceType)).append("]");
			
		sb.append("[versionName:").append(this.versionName).append("]");
		
		sb.append(" [versionCode:").append(String.valueOf(this.versionCode)).append("]");
		sb.append("[fileName:").append(this.fileName).append("]");
		sb.append("[checksum:").append(this.checksum).append("]");
		
		sb.append("[fileSize:").append(String.valueOf(this.fileSize)).append("]");
		sb.append("[uploadDateTime:").append(this.uploadDateTime).append("]");
		
		sb.append("[etc:").append(this.etc).append("]");
		
		return sb.toString();
	}
}
