/*
 * Login reply. Gson fills an access token, the user account, the organization, its settings and
 * the failed-login counters from the matching keys. The static getCurrentFile and setCurrentFile
 * persist only the user account, through UserAccount's file helpers. A ResLogin restored from
 * storage therefore carries the account but not the token, organization, settings or counters.
 * toString builds a framed multi-line block for logs.
 */
package com.zenrenor.api.mc200m.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.Organization;
import com.zenrenor.api.mc200m.object.OrganizationSettingInfo;
import com.zenrenor.api.mc200m.object.UserAccount;

public class ResLogin extends ResJson {

	/**
	 * Held in memory only; neither file helper below writes or reads it.
	 */
	@Expose()
	@SerializedName("accessToken")
	private String accessToken = null;

	@Expose()
	@SerializedName("userAccount")
	private UserAccount userAccount = null;
	
	@Expose()
	@SerializedName("organization")
	private Organization organization = null;

	/**
	 * Both counters default to 0 and come from separate keys; nothing in this class compares the
	 * count with its maximum.
	 */
	@Expose()
	@SerializedName("loginFailCount")
	private int loginFailCount = 0;
	
	@Expose()
	@SerializedName("loginFailMaxCount")
	private int loginFailMaxCount = 0;

	@Expose()
	@SerializedName("organizationSettingInfo")
	private OrganizationSettingInfo organizationSettingInfo = null;
	
// **************************************************************************************************************************************************
	public static final ResLogin getCurrentFile(Context context) {
		// A fresh instance keeps its other defaults: null token, organization and settings, and 0
		// for both counters.
		ResLogin resLogin = new ResLogin();
		// Whatever UserAccount.getUserAccountFile returns is stored unchanged, with no check here.
		resLogin.setUserAccount(UserAccount.getUserAccountFile(context));
		return resLogin;
	}

	public static final boolean setCurrentFile(Context context, ResLogin updateResLogin) {
		// A null response returns false before storage is touched; otherwise only its user account
		// is saved, and setUserAccountFile's result is returned.
		if(updateResLogin == null) return false;
		return UserAccount.setUserAccountFile(context, updateResLogin.getUserAccount());
	}

// **************************************************************************************************************************************************
	public String getAccessToken() {
		return accessToken;
	}

	public int getLoginFailCount() {
		return loginFailCount;
	}

	public int getLoginFailMaxCount() {
		return loginFailMaxCount;
	}
	
	public Organization getOrganization() {
		return organization;
	}

	public OrganizationSettingInfo getOrganizationSettingInfo() {
		return organizationSettingInfo;
	}
	
	public UserAccount getUserAccount() {
		return userAccount;
	}

	// ************************************************************************************************ Setter
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setLoginFailCount(int loginFailCount) {
		this.loginFailCount = loginFailCount;
	}

	public void setLoginFailMaxCount(int loginFailMaxCount) {
		this.loginFailMaxCount = loginFailMaxCount;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	public void setOrganizationSettingInfo(OrganizationSettingInfo organizationSettingInfo) {
		this.organizationSettingInfo = organizationSettingInfo;
	}
	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

// **************************************************************************************************************************************************
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("===================================================================\n");
		sb.append("[Login API Response]\n");
		// The id falls back to an empty string when the account or its id is null, so the line
		// reads [id:] instead of throwing.
		sb.append("[id:").append((getUserAccount() != null && getUserAccount().getId() != null) ? getUserAccount().getId() : "").append("]\n");
		sb.append("[loginFailCount:").append(getLoginFailCount()).append("]\n");
		sb.append("[loginFailMaxCount:").append(getLoginFailMaxCount()).append("]\n");
		// Nested objects are printed through their own toString, and a missing one prints as null.
		sb.append("[UserAccount:").append(getUserAccount()).append("]\n");	
		sb.append("[Organization:").append(getOrganization()).append("]\n");
		sb.append("[organizationSettingInfo:").append(getOrganizationSettingInfo()).append("]\n");
		sb.append("===================================================================\n");

		return sb.toString();
	}
}
