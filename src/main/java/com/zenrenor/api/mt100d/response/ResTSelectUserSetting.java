/*
 * Response holding one TUserSetting read from the JSON key userSetting, with a plain getter and
 * setter.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TUserSetting;

public class ResTSelectUserSetting extends ResJson {

	/**
	 * Null if the key is missing from the JSON.
	 */
	@SerializedName("userSetting")
	@Expose
	private TUserSetting userSetting = null;

	public ResTSelectUserSetting() {
		super();
	}

	public TUserSetting getUserSetting() {
		return userSetting;
	}

	public void setUserSetting(TUserSetting userSetting) {
		this.userSetting = userSetting;
	}

}
