/*
 * Reply that Gson fills with one ECGData object taken from the "ecgData" key, exposed through a
 * getter only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.ECGData;

public class ResInsertECGData extends ResJson {
	
	/**
	 * Has no initializer, so it stays null when the reply lacks the key.
	 */
	@Expose()
	@SerializedName("ecgData")
	private ECGData ecgData;

	
	// ************************************************************************************************ Getter

	public ECGData getEcgData() {
		return ecgData;
	}
}
