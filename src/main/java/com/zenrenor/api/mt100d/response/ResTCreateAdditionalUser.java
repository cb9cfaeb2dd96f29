/*
 * Response carrying a single TAdditionalUser read from the JSON key additionalUser, with a plain
 * getter and setter around it.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TAdditionalUser;

public class ResTCreateAdditionalUser extends ResJson {

	/**
	 * Null until the setter runs or Gson finds the key.
	 */
	@SerializedName("additionalUser")
	@Expose
	private TAdditionalUser additionalUser = null;

	public ResTCreateAdditionalUser() {
		super();
	}

	public TAdditionalUser getAdditionalUser() {
		return additionalUser;
	}

	public void setAdditionalUser(TAdditionalUser additionalUser) {
		this.additionalUser = additionalUser;
	}

}
