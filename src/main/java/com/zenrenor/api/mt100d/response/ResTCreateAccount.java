/*
 * Holds the account-creation response, an access token and a TUserAccount. Gson maps them from the
 * JSON keys accessToken and userAccount through the annotations below.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TUserAccount;

public class ResTCreateAccount extends ResJson {

	/**
	 * Stays null when the JSON carries no accessToken key or the setter is never called.
	 */
	@SerializedName("accessToken")
	@Expose
	private String accessToken = null;

	@SerializedName("userAccount")
	@Expose
	private TUserAccount userAccount = null;

	public ResTCreateAccount() {
		super();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public TUserAccount getUserAccount() {
		return userAccount;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setUserAccount(TUserAccount userAccount) {
		this.userAccount = userAccount;
	}

}
