/*
 * Has the same shape as ResTSelectTempMergeData, a TempMergeData list under the key
 * tempMergeDataList, but is a separate type.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TempMergeData;

import java.util.List;

public class ResTSelectTempMergeDataScroll extends ResJson {

	/**
	 * Null until Gson fills it or the setter runs.
	 */
	@SerializedName("tempMergeDataList")
	@Expose
	private List<TempMergeData> tempMergeDataList = null;

	public ResTSelectTempMergeDataScroll() {
		super();
	}

	public List<TempMergeData> getTempMergeDataList() {
		return tempMergeDataList;
	}

	public void setTempMergeDataList(List<TempMergeData> tempMergeDataList) {
		this.tempMergeDataList = tempMergeDataList;
	}

}
