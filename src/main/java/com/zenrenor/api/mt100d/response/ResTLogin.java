/*
 * Wraps the login response (access token, user account and additional-user list) and also persists
 * the current TUserAccount as a JSON file. setCurrentUserAccountInfoFile serialises the account
 * with Gson and writes it to the path from FilePaths.getUserAccountInfoFilePath.
 * getCurrentUserAccountInfoFile reads that same path back through makeObject. Both directions use
 * the Logger file helpers, so the two static calls share only the file on disk and not any field
 * of this class.
 */
package com.zenrenor.api.mt100d.response;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mt100d.object.TAdditionalUser;
import com.zenrenor.api.mt100d.object.TUserAccount;

import java.util.List;

import storage.FilePaths;

public class ResTLogin extends ResJson {

	@SerializedName("accessToken")
	@Expose
	private String accessToken = null;

	@SerializedName("userAccount")
	@Expose
	private TUserAccount userAccount = null;

	@SerializedName("additionalUserList")
	@Expose
	private List<TAdditionalUser> additionalUserList = null;

	public ResTLogin() {
		super();
	}

	/**
	 * Returns null when the path is null or empty, when Logger.exists reports no file, or when the
	 * stored JSON fails to parse.
	 */
	public static final TUserAccount getCurrentUserAccountInfoFile() {
		return ResTLogin.makeObject(FilePaths.getUserAccountInfoFilePath());
	}

	private static final String makeJson(TUserAccount userAccount) {
		String ret = null;
		if (userAccount == null)
			return ret;

		Gson gson = new Gson();
		ret = gson.toJson(userAccount);

		return ret;
	}

	// Reads the stored JSON at the given path and parses it.
	private static final TUserAccount makeObject(String info) {
		TUserAccount ret = null;
		// The argument is a path here; after the existence check it is overwritten with the file's
		// text before parsing.
		if (info == null || info.length() < 1)
			return ret;

		if (!Logger.exists(info))
			return null;
		info = Logger.readText(info);

		Gson gson = new Gson();
		try {
			ret = gson.fromJson(info, TUserAccount.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static final boolean setCurrentUserAccountInfoFile(TUserAccount userAccount) {
		if (userAccount == null)
			return false;

		String info = ResTLogin.makeJson(userAccount);
		// Nothing is written and false is returned when serialisation gives no text.
		if (info == null || info.length() <= 0)
			return false;

		return Logger.writeText(FilePaths.getUserAccountInfoFilePath(), info);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<TAdditionalUser> getAdditionalUserList() {
		return additionalUserList;
	}

	public TUserAccount getUserAccount() {
		return userAccount;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAdditionalUserList(List<TAdditionalUser> additionalUserList) {
		this.additionalUserList = additionalUserList;
	}

	public void setUserAccount(TUserAccount userAccount) {
		this.userAccount = userAccount;
	}

}
