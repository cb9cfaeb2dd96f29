/*
 * Holds the parameters for a password change: requester and target user codes, the current and new
 * password, and an integer encryption value defaulting to 0, each mapped by Gson to the JSON key
 * of the same name.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * [T_UPDATE_PASSWORD]Params
 */
@SuppressWarnings("all")
public class ReqTUpdatePassword extends ReqJson {
    // null
    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;

    // null
    @Expose
    @SerializedName("userCode")
    private String userCode = null;

    // null, 기존 비밀번호
    @Expose
    @SerializedName("password")
    private String password = null;

    // null, 새로운 비밀번호
    @Expose
    @SerializedName("newPassword")
    private String newPassword = null;

    // 기본값: 0
    @Expose
    @SerializedName("encryption")
    private int encryption = 0;

    /**
     * primary get/set
     * */
    public String getRequestUserCode() {
        // Null passes through, as both branches return the field.
        if (requestUserCode == null) {
            return null;
        } else {
            return requestUserCode;
        }
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public String getUserCode() {
        return userCode;
    }

    /**
     * Unlike ReqTUpdateAccount, setting userCode here leaves requestUserCode untouched, so both
     * must be set separately.
     */
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public int getEncryption() {
        return encryption;
    }

    /**
     * Any int is stored as given; no range is checked.
     */
    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    /**
     * toString
     * **/
    @Override
    public String toString() {
        // Prints all five fields, one bracketed line each, with values as stored: null prints as
        // null and encryption as a number.
        return "[requestUserCode:" + this.getRequestUserCode() + "]" + "\n" +
            "[userCode:" + this.userCode + "]" + "\n" +
            "[password:" + this.password + "]" + "\n" +
            "[newPassword:" + this.newPassword + "]" + "\n" +
            "[encryption:" + this.encryption + "]"
            ;
    }
}
