/*
 * Holds an additional user's profile under fixed JSON keys and stores it as JSON text files.
 * makeJson turns an object into text with a default Gson, and makeObject takes a file path, checks
 * through Logger that it exists, reads it and parses it back. Two places are used: one
 * current-additional-user file from UserFileStore, and per-organization files. setFile names its
 * file by the object's additionalUserCode, while getFile takes an organization code and a user
 * code.
 */
package com.zenrenor.api.mt100d.object;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import storage.UserFileStore;

public class TAdditionalUser
{
	@Expose
	@SerializedName("additionalUserId")
	private long additionalUserId 	= 0;
	@Expose
	@SerializedName("organizationCode")
	private String organizationCode	= null;
	@Expose
	@SerializedName("userCode")
	private String userCode			= null;
	@Expose
	@SerializedName("additionalUserCode")
	private String additionalUserCode	= null;
	@Expose
	@SerializedName("name")
	private String name				= null;
	@Expose
	@SerializedName("gender")
	private int gender				= 0;
	@Expose
	@SerializedName("birthday")
	private String birthday			= null;
	@Expose
	@SerializedName("deactivate")
	private int deactivate			= 0;
	@Expose
	@SerializedName("addDateTime")
	private String addDateTime		= null;

	
	/**
	 * Serializes the argument only to check that it is non-null and yields non-empty text. The
	 * file deleted is always the current-additional-user file, whichever user is passed, and the
	 * result is Logger.deleteFile's answer.
	 */
	public static final boolean deleteAdditionalUserAccountFile(TAdditionalUser additional) {
		boolean isSuccess = false;
		
		if(additional==null) {return false;}
		
		String json = makeJson(additional);
		
		if(json!=null) {
			if(json.length()>0) {
				isSuccess = Logger.deleteFile(UserFileStore.getCurrentAdditionalUserPath());
			}// if
		}// if
		
		return isSuccess;
	}// deleteAdditionalUserAccountFile
	
	/**
	 * Returns null when the current file is missing or its text does not parse.
	 */
	public static final TAdditionalUser getCurrentAdditionalUserFile() {
		TAdditionalUser file = makeObject(UserFileStore.getCurrentAdditionalUserPath());
		
		return file;
	}// getCurrentAdditionalUserFile
	
	public static final TAdditionalUser getFile(String organizationCode, String userCode) {
		TAdditionalUser file = makeObject(UserFileStore.getAdditionalUserPath(organizationCode, userCode));
		
		return file;
	}// getFile
	
	private static final String makeJson(TAdditionalUser file)	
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
	 * The parameter is a file path, not JSON, and it is replaced by the file's text after the
	 * existence check. A null or empty path, or a missing file, gives null. A JsonSyntaxException
	 * is printed and also gives null, and an empty file parses to null as well.
	 */
	private static final TAdditionalUser makeObject(String json)	
	{
		TAdditionalUser file = null;
		
		if(json==null) {return null;}
		if(json.length()<1) {return null;}
		
		if(Logger.exists(json)==true) {
			json = Logger.readText(json);
			Gson gson = new Gson();
			try {
				file = gson.fromJson(json, TAdditionalUser.class);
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
	 * Overwrites the current-additional-user file with the object's JSON and reports
	 * Logger.writeText's result; a null object returns false without writing.
	 */
	public static final boolean setCurrentUserAccountFile(TAdditionalUser file)	
	{
		if(file==null) {
			return false;
		}// if
		
		boolean isSuccess = false;
		
		String json = makeJson(file);
		
		if(json!=null) {
			if(json.length()>0) {
				isSuccess = Logger.writeText(UserFileStore.getCurrentAdditionalUserPath(), json);				
			}// if
		}// if
		
		return isSuccess;	
	}// setCurrentUserAccountFile
	
	public static final boolean setFile(String organizationCode, TAdditionalUser file)	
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
				
				// The directory call's result is not checked; success depends only on the write
				// that follows.
				UserFileStore.makeDirectory(organizationCode); //Create a directory
				isSuccess = Logger.writeText(UserFileStore.getAdditionalUserPath(organizationCode, file.getAdditionalUserCode()), json);
				
			}// if
		}// if
		
		return isSuccess;	
	}// setFile
	
		
	/**
	 * Returns every field to its declared default: numbers to 0 and strings to null.
	 */
	public void deInit()	
	{
		additionalUserId 	= 0;
		organizationCode	= null;
		userCode			= null;
		additionalUserCode	= null;
		name				= null;
		gender				= 0;
		birthday			= null;
		deactivate			= 0;
		addDateTime			= null;
	}// deInit


	public String getAdditionalUserCode() {
		return additionalUserCode;
	}// getAdditionalUserCode


	public long getAdditionalUserId() {
		return additionalUserId;
	}// getAdditionalUserId


	public String getBirthday() {
		return birthday;
	}// getBirthday


	public int getDeactivate() {
		return deactivate;
	}// getDeactivate


	public int getGender() {
		return gender;
	}// getGender


	public String getName() {
		return name;
	}// getName


	public String getOrganizationCode() {
		return organizationCode;
	}// getOrganizationCode


	public String getUserCode() {
		return userCode;
	}// getUserCode


	public void setAdditionalUserCode(String additionalUserCode) {
		this.additionalUserCode = additionalUserCode;
	}// setAdditionalUserCode


	public void setAdditionalUserId(long additionalUserId) {
		this.additionalUserId = additionalUserId;
	}// setAdditionalUserId


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}// setBirthday


	public void setDeactivate(int deactivate) {
		this.deactivate = deactivate;
	}// setDeactivate


	public void setGender(int gender) {
		this.gender = gender;
	}// setGender


	public void setName(String name) {
		this.name = name;
	}// setName


	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}// setOrganizationCode


	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}// setUserCode


	@Override
	public String toString() {
		// Writes one bracketed name:value line per field, with null strings shown as "null" and no
		// newline after the last entry; addDateTime is not included.
		StringBuilder strBuffer = new StringBuilder();
		
		strBuffer.append("[").append("additionalUserId:").append(additionalUserId).append("]\n");
		strBuffer.append("[").append("organizationCode:").append(organizationCode).append("]\n");
		strBuffer.append("[").append("userCode:").append(userCode).append("]\n");
		strBuffer.append("[").append("additionalUserCode:").append(additionalUserCode).append("]\n");
		strBuffer.append("[").append("name:").append(name).append("]\n");
		strBuffer.append("[").append("gender:").append(gender).append("]\n");
		strBuffer.append("[").append("birthday:").append(birthday).append("]\n");
		strBuffer.append("[").append("deactivate:").append(deactivate).append("]");
		
		return strBuffer.toString();
	}// toString
	
	
	
	

}// class
