/*
 * Reply that Gson fills with one IMUData object taken from the "imuData" key, exposed through a
 * getter only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.IMUData;

public class ResInsertIMUData extends ResJson {
	
	/**
	 * Has no initializer, so it stays null when the reply lacks the key.
	 */
	@Expose()
	@SerializedName("imuData")
	private IMUData imuData;

	// ************************************************************************************************ Getter

	public IMUData getImuData() {
		return imuData;
	}
}
