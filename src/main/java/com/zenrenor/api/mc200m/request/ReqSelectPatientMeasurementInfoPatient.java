/*
 * Request body that names a requesting user and a measurement. Gson writes the two exposed fields
 * under their @SerializedName keys, and the two constructors only forward to ReqJson, one without
 * and one with an Android Context.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectPatientMeasurementInfoPatient extends ReqJson {

	/**
	 * Both codes start null until their setters run; whether a null code appears in the JSON
	 * depends on how the serializing Gson instance treats nulls.
	 */
	@Expose()
	@SerializedName("requestUserCode")
	private String requestUserCode = null;
	
	@Expose()
	@SerializedName("measurementCode")
	private String measurementCode = null;

	// ************************************************************************************************ Getter

	public String getMeasurementCode() {
		return measurementCode;
	}

	public String getRequestUserCode() {
		return requestUserCode;
	}

	// ************************************************************************************************ Setter

	public void setMeasurementCode(String measurementCode) {
		this.measurementCode = measurementCode;
	}

	public void setRequestUserCode(String requestUserCode) {
		this.requestUserCode = requestUserCode;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The text form looks like [requestUserCode:U1] [measurementCode:M1], and an unset code
		// prints as null because StringBuilder.append writes "null".
		sb.append("[requestUserCode:").append(requestUserCode).append("]");
		sb.append(" [measurementCode:").append(measurementCode).append("]");

		return sb.toString();
	}

// **************************************************************************************************************************************************
	
	public ReqSelectPatientMeasurementInfoPatient() {
		super();
	}
	
	public ReqSelectPatientMeasurementInfoPatient(Context context) {
		// The Context goes straight to ReqJson; this class keeps no field for it.
		super(context);
	}
	
}
