/*
 * Reply wrapping a list of IMUData entries that Gson reads from the "imuDataList" key, with a
 * getter only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.IMUData;

import java.util.List;

public class ResSelectIMUData extends ResJson {
	
	/**
	 * Starts null, so a reply without the key leaves the getter returning null.
	 */
	@Expose()
	@SerializedName("imuDataList")
	private List<IMUData> imuDataList = null;

	// ************************************************************************************************ Getter

	public List<IMUData> getImuDataList() {
		return imuDataList;
	}
	
}
