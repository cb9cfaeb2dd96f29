/*
 * Carries one TempMergeData from a response and also keeps a local JSON copy for each pair of user
 * code and additional-user code. setFile writes a record to a path built from its own two codes.
 * getFile reads the same path back and removeFile deletes it, so the three calls meet only through
 * FilePaths.getTempMergeDataFilePath. Reads return null for a missing file or bad JSON.
 */
package com.zenrenor.api.mt100d.response;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TempMergeData;

import storage.FilePaths;

public class ResTSelectLatestTempMergeData extends ResJson {

	@SerializedName("tempMergeData")
	@Expose
	private TempMergeData tempMergeData = null;

	public ResTSelectLatestTempMergeData() {
		super();
	}

	public static final TempMergeData getFile(String userCode, String additionalUserCode) {
		return ResTSelectLatestTempMergeData.makeObject(FilePaths.getTempMergeDataFilePath(userCode, additionalUserCode));
	}

	private static final String makeJson(TempMergeData userInfo) {
		String ret = null;
		if (userInfo == null)
			return ret;

		Gson gson = new Gson();
		ret = gson.toJson(userInfo);

		return ret;
	}

	// Reads the stored JSON at the given path and parses it.
	private static final TempMergeData makeObject(String info) {
		TempMergeData ret = null;
		// The argument is the file path; after the existence check it is replaced by the file text
		// before parsing.
		if (info == null || info.length() < 1)
			return ret;

		if (!Logger.exists(info))
			return null;
		info = Logger.readText(info);

		Gson gson = new Gson();
		try {
			ret = gson.fromJson(info, TempMergeData.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static final boolean removeFile(String userCode, String additionalUserCode) {
		// If either code is null, nothing is deleted and false is returned.
		if (userCode == null || additionalUserCode == null)
			return false;

		return Logger.deleteFile(FilePaths.getTempMergeDataFilePath(userCode, additionalUserCode));
	}

	public static final boolean setFile(TempMergeData tempMergeData) {
		if (tempMergeData == null)
			return false;

		String info = ResTSelectLatestTempMergeData.makeJson(tempMergeData);
		if (info == null || info.length() <= 0)
			return false;

		// The path comes from the record's own codes, so a later getFile with the same pair reads
		// this file.
		return Logger.writeText(FilePaths.getTempMergeDataFilePath(tempMergeData.getUserCode(), tempMergeData.getAdditionalUserCode()), info);
	}

	public TempMergeData getTempMergeData() {
		return tempMergeData;
	}

	public void setTempMergeData(TempMergeData tempMergeData) {
		this.tempMergeData = tempMergeData;
	}

}
