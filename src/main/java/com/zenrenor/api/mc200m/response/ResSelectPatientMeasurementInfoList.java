/*
 * Reply wrapping a list of MeasurementInfoSimple summaries that Gson fills from the reply, read
 * through a single getter.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.MeasurementInfoSimple;

import java.util.List;

public class ResSelectPatientMeasurementInfoList extends ResJson {
	private static final String TAG = ResSelectPatientMeasurementInfoList.class.getSimpleName();

	/**
	 * The field name differs from the JSON key; Gson matches on "measurementInfoSimpleList", which
	 * is also the name used in the getter.
	 */
	@Expose()
	@SerializedName("measurementInfoSimpleList")
	private List<MeasurementInfoSimple> measurementInfoSimples = null;

	// ************************************************************************************************ Getter
	public List<MeasurementInfoSimple> getMeasurementInfoSimpleList() {
		return measurementInfoSimples;
	}
}
