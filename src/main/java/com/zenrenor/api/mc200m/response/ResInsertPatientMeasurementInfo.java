/*
 * Reply holding one MeasurementInfo read from the "measurementInfo" key. The value can also be set
 * directly, and the reply's text form is that object's own text.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.MeasurementInfo;

public class ResInsertPatientMeasurementInfo extends ResJson {
	
	@Expose()
	@SerializedName("measurementInfo")
	private MeasurementInfo measurementInfo = null;

	// ************************************************************************************************ Getter

	public MeasurementInfo getMeasurementInfo() {
		return measurementInfo;
	}

	// ************************************************************************************************ Setter

	public void setMeasurementInfo(MeasurementInfo measurementInfo) {
		this.measurementInfo = measurementInfo;
	}

	@Override
	public String toString() {
		// With no measurement info, toString returns null itself rather than the text "null", so
		// callers that use the result as an object must check for null.
		if(measurementInfo == null) return null;
		return measurementInfo.toString();
	}
}
