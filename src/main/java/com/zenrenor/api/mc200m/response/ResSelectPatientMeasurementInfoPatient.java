/*
 * Reply carrying one MeasurementInfo, plus static helpers that restore and persist it through
 * MeasurementInfo's current-file methods. getCurrentFile builds a new instance around the loaded
 * MeasurementInfo. setCurrentFile takes a whole response and stores only its inner
 * MeasurementInfo. ResSelectMeasurementInfo calls the same load and save methods.
 */
package com.zenrenor.api.mc200m.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.MeasurementInfo;

public class ResSelectPatientMeasurementInfoPatient extends ResJson {
	
	@Expose()
	@SerializedName("measurementInfo")
	private MeasurementInfo measurementInfo = null;

// **************************************************************************************************************************************************
	public static final ResSelectPatientMeasurementInfoPatient getCurrentFile(Context context) {
		ResSelectPatientMeasurementInfoPatient resSelectPatientMeasurementInfoPatient = new ResSelectPatientMeasurementInfoPatient();
		// The loader's result is set unchecked; callers should test getMeasurementInfo for null
		// rather than the returned wrapper, which is always a new object.
		resSelectPatientMeasurementInfoPatient.setMeasurementInfo(MeasurementInfo.getCurrentMeasurementInfoFile(context));
		return resSelectPatientMeasurementInfoPatient;
	}

	public static final boolean setCurrentFile(Context context, ResSelectPatientMeasurementInfoPatient updateResSelectPatientMeasurementInfoPatient) {
		// Only a null wrapper returns false here; otherwise the wrapper's MeasurementInfo is
		// passed on without a check of its own, and the save result is returned.
		if(updateResSelectPatientMeasurementInfoPatient == null) return false;
		return MeasurementInfo.setCurrentMeasurementInfoFile(context, updateResSelectPatientMeasurementInfoPatient.getMeasurementInfo());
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
