/*
 * Holds alarm settings (an enable flag and two thresholds named fever and hypothermia) and keeps
 * them as one JSON file per organization code and tempCode. setFile serializes with Gson and
 * writes to UserFileStore's alarm path; getFile reads and parses the same path.
 */
package com.zenrenor.api.mt100d.object;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import storage.UserFileStore;

public class TAlarmInfo
{
	@Expose
	@SerializedName("isAlarmEnable")
	private boolean isAlarmEnable		= false;
	@Expose
	@SerializedName("fever")
	private double fever				= 0;
	@Expose
	@SerializedName("hypothermia")
	private double hypothermia			= 0;
	
	
	public static final TAlarmInfo getFile(String organizationCode, String tempCode) {
		TAlarmInfo file = makeObject(UserFileStore.getAlarmInfoPath(organizationCode, tempCode));
		
		return file;
	}// getFile
	
	private static final String makeJson(TAlarmInfo file)	
	{
		if(file==null) {			
			return null;
		}// if
		
		String json = null;
		
		Gson gson = new Gson();
		json = gson.toJson(file);
		
		return json;
	}// makeJson
	
	private static final TAlarmInfo makeObject(String json)	
	{
		TAlarmInfo file = null;
		
		if(json==null) {return null;}
		if(json.length()<1) {return null;}
		
		// A missing file gives null; a file that fails to parse prints its stack trace and also
		// gives null.
		if(Logger.exists(json)==true) {
			json = Logger.readText(json);
			Gson gson = new Gson();
			try {
				file = gson.fromJson(json, TAlarmInfo.class);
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
	 * Only organizationCode and file are checked for null; tempCode goes into the path as given.
	 */
	public static final boolean setFile(String organizationCode, String tempCode, TAlarmInfo file)	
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
				
				// Creates the organization directory before writing; its result is ignored, and
				// the return value is the write's.
				UserFileStore.makeDirectory(organizationCode); //Create a directory
				isSuccess = Logger.writeText(UserFileStore.getAlarmInfoPath(organizationCode, tempCode), json);
				
			}// if
		}// if
		
		return isSuccess;	
	}// setFile
	
	
	
}// class
