/*
 * Wraps one MeasurementInfo as a JSON response body under the key "measurementInfo" and links it
 * to the stored current measurement info. getCurrentFile loads that info into a fresh wrapper, and
 * setCurrentFile hands the wrapped info back to MeasurementInfo for saving.
 */
package com.zenrenor.api.mc200m.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.MeasurementInfo;

public class ResUpdateMeasurementInfoStatusForPatient extends ResJson
{
	@Expose
	@SerializedName("measurementInfo")
	private MeasurementInfo measurementInfo										= null;// 측정 정보
	
	
	/**
	 * Always returns a new wrapper, even when the loaded info is null, so callers must check
	 * getMeasurementInfo rather than the wrapper.
	 */
	public static final ResUpdateMeasurementInfoStatusForPatient getCurrentFile(Context context) {
		ResUpdateMeasurementInfoStatusForPatient obj = new ResUpdateMeasurementInfoStatusForPatient();
		obj.setMeasurementInfo(MeasurementInfo.getCurrentMeasurementInfoFile(context));
		return obj;
	}// getCurrentFile
	
	public static final boolean setCurrentFile(Context context, ResUpdateMeasurementInfoStatusForPatient file)	
	{
		// Only a null wrapper is refused here; a wrapper whose info is null is still handed on to
		// MeasurementInfo.
		if(file==null) {
			return false;
		}// if
		return MeasurementInfo.setCurrentMeasurementInfoFile(context, file.getMeasurementInfo());
	}// setCurrentFile
	
	
	public MeasurementInfo getMeasurementInfo() {
		return measurementInfo;
	}

	public void setMeasurementInfo(MeasurementInfo measurementInfo) {
		this.measurementInfo = measurementInfo;
	}

	
	@Override
	public String toString() {
		// Returns null, not a string, when no info is set.
		if(measurementInfo==null) {
			return null;
		}//if
		
		return measurementInfo.toString();
	}


}// class
