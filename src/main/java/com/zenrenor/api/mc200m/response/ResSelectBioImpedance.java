/*
 * Reply wrapping a list of BioImpedance entries that Gson reads from the "bioImpedanceList" key,
 * with a getter only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.BioImpedance;

import java.util.List;

public class ResSelectBioImpedance extends ResJson {
	
	/**
	 * No initializer, so the getter returns null when the reply omits the list rather than an
	 * empty list.
	 */
	@Expose()
	@SerializedName("bioImpedanceList")
	private List<BioImpedance> bioImpedanceList;
	
	
	// ************************************************************************************************ Getter

	public List<BioImpedance> getBioImpedanceList() {
		return bioImpedanceList;
	}
	
}
