/*
 * Reply wrapping a list of AppLogFile entries that Gson reads from the "appLogFileList" key, with
 * a getter only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.AppLogFile;

import java.util.List;

public class ResSelectAppLogFile extends ResJson {

	/**
	 * No initializer and no null guard, so the getter returns null when the reply omits the list.
	 */
	@Expose()
	@SerializedName("appLogFileList")
	private List<AppLogFile> appLogFileList;
	
	
	// ************************************************************************************************ Getter
	
	public List<AppLogFile> getAppLogFileList() {
		return appLogFileList;
	}

	
}
