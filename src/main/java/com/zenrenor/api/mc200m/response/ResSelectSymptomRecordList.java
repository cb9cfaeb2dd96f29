/*
 * Reply holding a list of SymptomRecord entries, which can also be cached per measurement as JSON
 * text. setFile serializes the whole object with Gson and writes it through Logger to the path
 * StoragePaths gives for the measurement code. getFile reads that path back and parses it with
 * Gson. A missing path, a missing file or a JSON syntax error each make getFile return null.
 */
package com.zenrenor.api.mc200m.response;

import android.content.Context;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.SymptomRecord;

import java.util.List;

import app.storage.StoragePaths;

public class ResSelectSymptomRecordList extends ResJson {
	
	@Expose()
	@SerializedName("symptomRecordList")
	private List<SymptomRecord> symptomRecordList = null;
	
//**************************************************************************************************************************************************
	
	public static final ResSelectSymptomRecordList getFile(Context context, String measurementCode) {
		// The argument is the storage path for the measurement code; makeObject checks and reads
		// it as a path despite its parameter name.
		return makeObject(StoragePaths.getSymptomRecordPath(context, measurementCode));
	}
	
	public static final boolean setFile(Context context, String measurementCode, ResSelectSymptomRecordList resSelectSymptomRecordList) {
		// A null code or a null reply returns false before any JSON is built.
		if(measurementCode == null || resSelectSymptomRecordList == null) return false;
		String jsonString = makeJson(resSelectSymptomRecordList);
		// An empty JSON string also counts as failure, so nothing is written.
		if(jsonString == null || jsonString.length() <= 0) return false;
		// The result is Logger.writeText's own success flag.
		return Logger.writeText(StoragePaths.getSymptomRecordPath(context, measurementCode), jsonString);
	}

//**********************************************************************

	private static final ResSelectSymptomRecordList makeObject(String jsonString) {
		// An empty path and then a file that does not exist both return null without any read.
		if(jsonString == null || jsonString.length() < 1) return null;
		if(!Logger.exists(jsonString)) return null;
		
		// The text read by Logger.readText goes straight to Gson.
		String inputStrDecrypted = Logger.readText(jsonString);
		Gson gson = new Gson();
		ResSelectSymptomRecordList resSelectSymptomRecordList = null;
		try {
			resSelectSymptomRecordList = gson.fromJson(inputStrDecrypted, ResSelectSymptomRecordList.class);
		} catch (JsonSyntaxException e) {
			// A malformed file has its stack trace printed, and the method then returns null.
			e.printStackTrace();
		}
		
		return resSelectSymptomRecordList;
	}
	
	private static final String makeJson(ResSelectSymptomRecordList resSelectSymptomRecordList) {
		if(resSelectSymptomRecordList == null) return null;
		// A default Gson instance does not honor @Expose, so every non-transient field is written,
		// including those inherited from ResJson.
		Gson gson = new Gson();
		return gson.toJson(resSelectSymptomRecordList);
	}
	
//**********************************************************************

	public List<SymptomRecord> getSymptomRecordList() {
		return symptomRecordList;
	}

	// ************************************************************************************************ Setter

	public void setSymptomRecordList(List<SymptomRecord> symptomRecordList) {
		this.symptomRecordList = symptomRecordList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The count is the list size, or 0 for a null list; for example, three records give
		// [count:3] and no list gives [count:0].
		sb.append("[count:").append((symptomRecordList != null && symptomRecordList.size() > 0) ? symptomRecordList.size() : 0).append("]");
		return sb.toString();
	}
}
