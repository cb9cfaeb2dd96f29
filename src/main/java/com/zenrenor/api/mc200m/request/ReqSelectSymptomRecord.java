/*
 * Request body carrying a requesting user code, an organization code and a measurement code, each
 * written by Gson under its serialized key, with setters only and a single Context constructor
 * forwarding to ReqJson.
 */
package com.zenrenor.api.mc200m.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqSelectSymptomRecord extends ReqJson {
	private static final String TAG = ReqSelectSymptomRecord.class.getSimpleName();

	/**
	 * All three fields stay null until set, so callers must run each needed setter before the
	 * request is serialized.
	 */
	@Expose()
	@SerializedName("requestUserCode")
	private String requestUserCode = null;

	@Expose()
	@SerializedName("organizationCode")
	private String organizationCode = null;

	@Expose()
	@SerializedName("measurementCode")
	private String measurementCode = null;

	// ************************************************************************************************ Setter
	public void setMeasurementCode(String measurementCode) {
		this.measurementCode = measurementCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public void setRequestUserCode(String requestUserCode) {
		this.requestUserCode = requestUserCode;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The text form lists only the requesting user and measurement codes, e.g.
		// [requestUserCode:U1] [measurementCode:M1].
		sb.append("[requestUserCode:").append(requestUserCode).append("]");
		sb.append(" [measurementCode:").append(measurementCode).append("]");

		return sb.toString();
	}

	// **************************************************************************************************************************************************
	public ReqSelectSymptomRecord(Context context) {
		super(context);
	}
}
