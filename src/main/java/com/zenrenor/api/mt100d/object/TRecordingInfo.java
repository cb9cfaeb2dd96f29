/*
 * Holds recording settings (a start time, a base time, a tag, a count and an enable flag) and
 * keeps them as one JSON file per organization code and tempCode. setFile serializes with Gson and
 * writes to UserFileStore's recording path. getFile reads that path back and parses it, returning
 * null when the file is missing or does not parse as JSON.
 */
package com.zenrenor.api.mt100d.object;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import storage.UserFileStore;

public class TRecordingInfo
{
	/**
	 * startTime is a string while baseTime is a long; nothing here converts one to the other.
	 */
	@Expose
	@SerializedName("startTime")
	private String startTime		= null; 	
	@Expose
	@SerializedName("baseTime")
	private long baseTime			= 0; 	
	
	@Expose
	@SerializedName("recordingTag")
	private String recordingTag		= null;
	/**
	 * The count is a plain int; this class never increments or checks it.
	 */
	@Expose
	@SerializedName("recordingCnt")
	private int recordingCnt		= 0;
	@Expose
	@SerializedName("recordingEnable")
	private boolean recordingEnable	= false;
	
	
	public static final TRecordingInfo getFile(String organizationCode, String tempCode) {
		TRecordingInfo file = makeObject(UserFileStore.getRecordingInfoPath(organizationCode, tempCode));
		
		return file;
	}// getFile
	
	private static final String makeJson(TRecordingInfo file)	
	{
		if(file==null) {			
			return null;
		}// if
		
		String json = null;
		
		Gson gson = new Gson();
		json = gson.toJson(file);
		
		return json;
	}// makeJson
	
	/**
	 * Takes a file path, not JSON. A null or empty path, or a missing file, gives null, and a
	 * parse failure prints its trace and gives null.
	 */
	private static final TRecordingInfo makeObject(String json)	
	{
		TRecordingInfo file = null;
		
		if(json==null) {return null;}
		if(json.length()<1) {return null;}
		
		if(Logger.exists(json)==true) {
			json = Logger.readText(json);
			Gson gson = new Gson();
			try {
				file = gson.fromJson(json, TRecordingInfo.class);
			}// try
			catch (JsonSyntaxException e) {
				e.printStackTrace();
			}// catch
		}// if
		else {
			return null;
		}// else
		
		return file;		
	}// makeObject
	
		
	/**
	 * tempCode is not null-checked and goes into the path as given; false comes back for a null
	 * organization code or object, or for a failed write.
	 */
	public static final boolean setFile(String organizationCode, String tempCode, TRecordingInfo file)	
	{
		if(organizationCode==null) {
			return false;
		}// if

		if(file==null) {
			return false;
		}// if
		
		boolean isSuccess = false;
		
		String json = makeJson(file);
		
		if(json!=null) {
			if(json.length()>0) {
				
				// The directory call's result is ignored; only the write decides the returned
				// value.
				UserFileStore.makeDirectory(organizationCode); //Create a directory
				isSuccess = Logger.writeText(UserFileStore.getRecordingInfoPath(organizationCode, tempCode), json);
				
			}// if
		}// if
		
		return isSuccess;	
	}// setFile
	
		
		
	public long getBaseTime() {
		return baseTime;
	}

	public int getRecordingCnt() {
		return recordingCnt;
	}

	public String getRecordingTag() {
		return recordingTag;
	}

	public String getStartTime() {
		return startTime;
	}

	public boolean isRecordingEnable() {
		return recordingEnable;
	}


	public void setBaseTime(long baseTime) {
		this.baseTime = baseTime;
	}

	public void setRecordingCnt(int recordingCnt) {
		this.recordingCnt = recordingCnt;
	}

	public void setRecordingEnable(boolean recordingEnable) {
		this.recordingEnable = recordingEnable;
	}

	public void setRecordingTag(String recordingTag) {
		this.recordingTag = recordingTag;
	}


	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}


	
	

	
	
}// class
