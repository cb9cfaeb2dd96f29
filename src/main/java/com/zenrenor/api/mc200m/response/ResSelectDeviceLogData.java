/*
 * Reply carrying a page of DeviceLogData entries along with a separate total count, both filled by
 * Gson and read through getters.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.DeviceLogData;

import java.util.List;

public class ResSelectDeviceLogData extends ResJson {


	/**
	 * Read independently of the list and kept as a long; nothing here ties it to the list's size.
	 */
	@Expose()
	@SerializedName("totalCount") 
	private long totalCount = 0;
	
	/**
	 * Starts null, so a reply without the key yields a null list rather than an empty one.
	 */
	@Expose()
	@SerializedName("deviceLogDataList")
	private List<DeviceLogData> deviceLogDataList = null;

	// ************************************************************************************************ Getter
	
	public List<DeviceLogData> getDeviceLogDataList() {
		return deviceLogDataList;
	}
	
	public long getTotalCount() {
		return totalCount;
	}
	
}
