/*
 * Carries login credentials: an id, a password and an encryption setting, each written under its
 * SerializedName key.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

public class ReqTLogin extends ReqJson {
    @SerializedName("id") @Expose
    private String id = null;
    @SerializedName("password") @Expose
    private String password = null;
    /**
     * An int that starts at 0 when not set; nothing here restricts its values.
     */
    @SerializedName("encryption") @Expose
    private int encryption = 0;

    public int getEncryption() {
        return encryption;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Shows null when no password was set and **** otherwise, so the log still tells whether one
     * was supplied.
     */
    @Override
    public String toString() {
        // The password is masked so it never ends up in logs
        return "[id:" + id + "]"  + "\n" +
                "[password:" + (password == null ? null : "****") + "]" + "\n" +
                "[encryption:" + encryption + "]";
    }
}
