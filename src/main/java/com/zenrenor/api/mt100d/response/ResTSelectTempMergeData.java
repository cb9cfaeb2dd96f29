/*
 * Response holding a list of TempMergeData records from the JSON key tempMergeDataList.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TempMergeData;

import java.util.List;

public class ResTSelectTempMergeData extends ResJson {

	/**
	 * Null when the response carries no list under this key.
	 */
	@SerializedName("tempMergeDataList")
	@Expose
	private List<TempMergeData> tempMergeDataList = null;

	public ResTSelectTempMergeData() {
		super();
	}

	public List<TempMergeData> getTempMergeDataList() {
		return tempMergeDataList;
	}

	public void setTempMergeDataList(List<TempMergeData> tempMergeDataList) {
		this.tempMergeDataList = tempMergeDataList;
	}

}
