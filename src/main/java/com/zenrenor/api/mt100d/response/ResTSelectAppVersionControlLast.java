/*
 * Response holding one TAppVersionControl record mapped from the JSON key appVersionControl.
 */
package com.zenrenor.api.mt100d.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TAppVersionControl;

public class ResTSelectAppVersionControlLast extends ResJson {

	/**
	 * Left null if the response omits the key or sends it as null.
	 */
	@SerializedName("appVersionControl")
	@Expose
	private TAppVersionControl appVersionControl = null;

	public ResTSelectAppVersionControlLast() {
		super();
	}

	public TAppVersionControl getAppVersionControl() {
		return appVersionControl;
	}

	public void setAppVersionControl(TAppVersionControl appVersionControl) {
		this.appVersionControl = appVersionControl;
	}


}
