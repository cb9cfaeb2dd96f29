/*
 * Response holding one TempMergeData record mapped from the JSON key tempMergeData.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TempMergeData;

public class ResTUpdateTempMergeData extends ResJson {

	/**
	 * Stays null when the response omits the key.
	 */
	@SerializedName("tempMergeData")
	@Expose
	private TempMergeData tempMergeData = null;

	public ResTUpdateTempMergeData() {
		super();
	}

	public TempMergeData getTempMergeData() {
		return tempMergeData;
	}

	public void setTempMergeData(TempMergeData tempMergeData) {
		this.tempMergeData = tempMergeData;
	}

}
