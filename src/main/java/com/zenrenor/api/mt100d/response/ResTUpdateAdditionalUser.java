/*
 * Response carrying one TAdditionalUser read from the JSON key additionalUser, with a plain getter
 * and setter.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TAdditionalUser;

public class ResTUpdateAdditionalUser extends ResJson {

	/**
	 * Null until Gson fills it or the setter runs.
	 */
	@SerializedName("additionalUser")
	@Expose
	private TAdditionalUser additionalUser = null;

	public ResTUpdateAdditionalUser() {
		super();
	}

	public TAdditionalUser getAdditionalUser() {
		return additionalUser;
	}

	public void setAdditionalUser(TAdditionalUser additionalUser) {
		this.additionalUser = additionalUser;
	}

}
