/*
 * Reply wrapping a list of ECGData entries that Gson reads from the "ecgDataList" key, with a
 * getter only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.ECGData;

import java.util.List;

public class ResSelectECGData extends ResJson {
	
	/**
	 * Starts null, so a reply without the key leaves the getter returning null.
	 */
	@Expose()
	@SerializedName("ecgDataList")
	private List<ECGData> ecgDataList = null;

	// ************************************************************************************************ Getter

	public List<ECGData> getEcgDataList() {
		return ecgDataList;
	}
	
}
