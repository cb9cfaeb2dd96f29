/*
 * Reply type adding one private string that Gson fills from the reply's "MessageType" key.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;

public class ResInsertErrorInfo extends ResJson {
	
	@Expose()
	@SerializedName("MessageType")
	private String MessageType = "";
}
