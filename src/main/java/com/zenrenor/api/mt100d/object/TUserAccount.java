/*
 * Keeps one user account in memory and moves it to and from JSON text files whose paths
 * UserFileStore supplies: either one current-user file or one file per user code. Writes go
 * through makeJson, which keeps only @Expose fields, so password is never stored. Reads go through
 * makeObject with a default Gson, which fills any field whose key is present, password included.
 * The static methods report trouble by returning null or false rather than throwing. deInit and
 * toString work on the instance alone and touch no file.
 */
package com.zenrenor.api.mt100d.object;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import storage.UserFileStore;

public class TUserAccount {
    private String password;
    @Expose
    @SerializedName(value = "userId")
    private long userId = 0;
    @Expose
    @SerializedName(value = "id")
    private String id = null;
    @Expose
    @SerializedName(value = "organizationCode")
    private String organizationCode = null;
    @Expose
    @SerializedName(value = "userCode")
    private String userCode = null;
    @Expose
    @SerializedName(value = "level")
    private int level = 0;
    @Expose
    @SerializedName(value = "name")
    private String name = null;
    @Expose
    @SerializedName(value = "phoneNumber")
    private String phoneNumber = null;
    @Expose
    @SerializedName(value = "email")
    private String email = null;
    @Expose
    @SerializedName(value = "address")
    private String address = null;
    @Expose
    @SerializedName(value = "profilePhotoUrl")
    private String profilePhotoUrl = null;
    @Expose
    @SerializedName(value = "deactivate")
    private int deactivate = 0;
    @Expose
    @SerializedName(value = "joinDateTime")
    private String joinDateTime = null;
    @Expose
    @SerializedName(value = "deactivateDateTime")
    private String deactivateDateTime = null;

    public static final TUserAccount getCurrentUserAccountFile() {
        return makeObject(UserFileStore.getCurrentFilePath());
    }

    /**
     * A null user code is handed to UserFileStore.getFilePath unchecked; null comes back whenever
     * makeObject finds no usable path, file or JSON.
     */
    public static final TUserAccount getFile(String asUserCode) {
        return makeObject(UserFileStore.getFilePath(asUserCode));
    }

    private static final String makeJson(TUserAccount aoUserAccount) {
        if (aoUserAccount == null) {
            return null;
        }

        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(aoUserAccount);
    }

    /**
     * Returns null for a null or empty path, for a path Logger.exists reports missing, or for text
     * that is not valid JSON.
     */
    private static final TUserAccount makeObject(String asPath) {
        if (asPath == null || asPath.length() < 1) {
            return null;
        }

        {
            if (Logger.exists(asPath) == false) {
                return null;
            }

            // asFilePath holds the text read from the file, not a path.
            String asFilePath = Logger.readText(asPath);

            // A plain Gson, not the @Expose-filtered one, so keys matching any field name are
            // read; fields whose keys are absent keep their initializer values.
            Gson gson = new Gson();

            TUserAccount loObj = null;

            try {
                loObj = gson.fromJson(asFilePath, TUserAccount.class);
            } catch (JsonSyntaxException e) {
                // The stack trace is printed and loObj stays null, so to the caller bad JSON looks
                // the same as a missing file.
                e.printStackTrace();
            }

            return loObj;
        }
    }

    /**
     * Overwrites the current-user file and returns what Logger.writeText reports; unlike setFile,
     * it does not call clearFile first.
     */
    public static final boolean setCurrentUserAccountFile(TUserAccount aoUserAccount) {
        if (aoUserAccount == null) {
            return false;
        }

        String lsJson = makeJson(aoUserAccount);

        if (lsJson == null || lsJson.length() <= 0) {
            return false;
        }

        return Logger.writeText(UserFileStore.getCurrentFilePath(), lsJson);
    }

    public static final boolean setFile(String asUserCode, TUserAccount aoUserAccount) {
        if (asUserCode == null || aoUserAccount == null) {
            return false;
        }

        String lsJson = makeJson(aoUserAccount);

        if (lsJson == null || lsJson.length() <= 0) {
            return false;
        }

        // Clearing happens only after the JSON is built and checked, so an account that cannot be
        // serialized leaves the old file for this user code untouched.
        UserFileStore.clearFile(asUserCode);

        return Logger.writeText(UserFileStore.getFilePath(asUserCode), lsJson);
    }

    /**
     * Sets every field, password included, back to 0 or null without touching any file; saving a
     * cleared account then writes only userId, level and deactivate, each as 0, since they are the
     * only non-null fields left.
     */
    public void deInit() {
        userId = 0;

        id = null;

        organizationCode = null;

        userCode = null;

        level = 0;

        name = null;

        phoneNumber = null;

        email = null;

        address = null;

        profilePhotoUrl = null;

        deactivate = 0;

        joinDateTime = null;

        deactivateDateTime = null;
        password = null;

    }

    public String getAddress() {
        return address;
    }

    public int getDeactivate() {
        return deactivate;
    }

    public String getDeactivateDateTime() {
        return deactivateDateTime;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getJoinDateTime() {
        return joinDateTime;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeactivate(int deactivate) {
        this.deactivate = deactivate;
    }

    public void setDeactivateDateTime(String deactivateDateTime) {
        this.deactivateDateTime = deactivateDateTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJoinDateTime(String joinDateTime) {
        this.joinDateTime = joinDateTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * One [name:value] line per exposed field in declaration order, with password excluded and
     * nulls shown as null, e.g. [email:null], and no newline after the last line.
     */
    @Override
    public String toString() {
        StringBuilder loBuilder = new StringBuilder();
        loBuilder.append("[userId:").append(userId).append("]\n");
        loBuilder.append("[id:").append(id).append("]\n");
        loBuilder.append("[organizationCode:").append(organizationCode).append("]\n");
        loBuilder.append("[userCode:").append(userCode).append("]\n");
        loBuilder.append("[level:").append(level).append("]\n");
        loBuilder.append("[name:").append(name).append("]\n");
        loBuilder.append("[phoneNumber:").append(phoneNumber).append("]\n");
        loBuilder.append("[email:").append(email).append("]\n");
        loBuilder.append("[address:").append(address).append("]\n");
        loBuilder.append("[profilePhotoUrl:").append(profilePhotoUrl).append("]\n");
        loBuilder.append("[deactivate:").append(deactivate).append("]\n");
        loBuilder.append("[joinDateTime:").append(joinDateTime).append("]\n");
        loBuilder.append("[deactivateDateTime:").append(deactivateDateTime).append("]");

        return loBuilder.toString();
    }
}
