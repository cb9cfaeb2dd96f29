/*
 * Response returning the updated TUserAccount under the JSON key userAccount.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TUserAccount;

public class ResTUpdateAccount extends ResJson {

	/**
	 * Null when the key is absent from the JSON.
	 */
	@SerializedName("userAccount")
	@Expose
	private TUserAccount userAccount = null;

	public ResTUpdateAccount() {
		super();
	}

	public TUserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(TUserAccount userAccount) {
		this.userAccount = userAccount;
	}

}
