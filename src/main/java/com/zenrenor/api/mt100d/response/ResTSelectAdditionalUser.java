/*
 * Response holding the list of additional users taken from the JSON key additionalUserList.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TAdditionalUser;

import java.util.List;

public class ResTSelectAdditionalUser extends ResJson {

	/**
	 * Null rather than empty when the key is absent, so callers must check before iterating.
	 */
	@SerializedName("additionalUserList")
	@Expose
	private List<TAdditionalUser> additionalUserList = null;

	public ResTSelectAdditionalUser() {
		super();
	}

	public List<TAdditionalUser> getAdditionalUserList() {
		return additionalUserList;
	}

	public void setAdditionalUserList(List<TAdditionalUser> additionalUserList) {
		this.additionalUserList = additionalUserList;
	}

}
