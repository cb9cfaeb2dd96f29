/*
 * Holds one MeasurementInfo from a reply and offers static helpers for the locally stored current
 * measurement. getCurrentFile wraps what MeasurementInfo.getCurrentMeasurementInfoFile loads,
 * setCurrentFile saves through MeasurementInfo, and removeFile deletes the file at
 * StoragePaths.getCurrentMeasurementInfoPath through Logger.
 * ResSelectPatientMeasurementInfoPatient calls the same MeasurementInfo load and save methods.
 */
package com.zenrenor.api.mc200m.response;

import android.content.Context;

import logging.Logger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.MeasurementInfo;

import app.storage.StoragePaths;

public class ResSelectMeasurementInfo extends ResJson {
	
	@Expose()
	@SerializedName("measurementInfo")
	private MeasurementInfo measurementInfo = null;

	
// **************************************************************************************************************************************************

	public static final ResSelectMeasurementInfo getCurrentFile(Context context) {
		ResSelectMeasurementInfo resSelectMeasurementInfo = new ResSelectMeasurementInfo();
		// The loaded object is stored without a check, and a new wrapper is returned in every
		// case.
		resSelectMeasurementInfo.setMeasurementInfo(MeasurementInfo.getCurrentMeasurementInfoFile(context));
		return resSelectMeasurementInfo;
	}
	public static final boolean removeFile(Context context) {
		// This path comes straight from StoragePaths rather than through MeasurementInfo, and
		// Logger.deleteFile's result is returned as is.
		String filePath = StoragePaths.getCurrentMeasurementInfoPath(context);
		return Logger.deleteFile(filePath);
	}
	public static final boolean setCurrentFile(Context context, MeasurementInfo measurementInfo) {
		// A null measurement is refused with false, so nothing is written.
		if(measurementInfo == null) return false;
		return MeasurementInfo.setCurrentMeasurementInfoFile(context, measurementInfo);
	}

	
// **************************************************************************************************************************************************
	
	public MeasurementInfo getMeasurementInfo() {
		return measurementInfo;
	}
	
	// ************************************************************************************************ Setter
	
	public void setMeasurementInfo(MeasurementInfo measurementInfo) {
		this.measurementInfo = measurementInfo;
	}
	
	@Override
	public String toString() {
		// Returns null itself when no measurement info is held.
		if(measurementInfo == null) return null;
		return measurementInfo.toString();
	}
}
