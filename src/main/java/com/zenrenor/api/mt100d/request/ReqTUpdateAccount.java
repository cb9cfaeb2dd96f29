/*
 * Holds the parameters for updating an account: requester and target user codes, an organization
 * code, an integer level and gender, and profile and contact strings, each mapped by Gson to the
 * JSON key of the same name. setUserCode also writes its value into requestUserCode, so the two
 * stay equal unless setRequestUserCode is called afterwards. Calling setUserCode last overwrites
 * any requester code set earlier. Getters return the fields as stored, null included.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * T_UPDATE_ACCOUNT Params
 */
@SuppressWarnings("all")
public class ReqTUpdateAccount extends ReqJson {
    // null
    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;

    // null
    @Expose
    @SerializedName("userCode")
    private String userCode = null;

    // null
    @Expose
    @SerializedName("organizationCode")
    private String organizationCode = null;

    // 기본값: 0
    @Expose
    @SerializedName("level")
    private int level = 0;

    // null, {계정이름}
    @Expose
    @SerializedName("name")
    private String name = null;

    // 기본값: 0
    @Expose
    @SerializedName("gender")
    private int gender = 0;

    // null, {생년월일}
    @Expose
    @SerializedName("birthday")
    private String birthday = null;

    // null, {전화번호 or 휴대폰번호}
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber = null;

    // null, {이메일}
    @Expose
    @SerializedName("email")
    private String email = null;

    // null, {주소}
    @Expose
    @SerializedName("address")
    private String address = null;


    /**
     * Overrides getDeviceKind only to call the ReqJson version, so the result is the same as the
     * parent's.
     */
    @Override
    public int getDeviceKind() {
        return super.getDeviceKind();
    }



    /**
     * primary get/set
     * */
    public String getRequestUserCode() {
        // Returns the field unchanged in both branches, so null passes through.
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

    public void setUserCode(String userCode) {
        this.userCode = userCode;
        // Also copies the value into requestUserCode. After setUserCode("A") both fields hold "A";
        // calling setRequestUserCode("B") afterwards changes only requestUserCode.
        this.setRequestUserCode(userCode);
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    /**
     * Level and gender are ints, so an unset value reads as 0 rather than null, and 0 is what Gson
     * writes.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * toString
     * **/
    @Override
    public String toString() {
        // Reads the fields directly, so unset strings appear as null, for example [name:null],
        // while level and gender print as numbers.
        return "[userCode:" + this.userCode + "]" + "\n" +
            "[requestUserCode:" + this.getRequestUserCode() + "]" + "\n" +
            "[organizationCode:" + this.organizationCode + "]" + "\n" +
            "[level:" + this.level + "]" + "\n" +
            "[name:" + this.name + "]" + "\n" +
            "[gender:" + this.gender + "]" + "\n" +
            "[birthday:" + this.birthday + "]" + "\n" +
            "[phoneNumber:" + this.phoneNumber + "]" + "\n" +
            "[email:" + this.email + "]" + "\n" +
            "[address:" + this.address + "]"
            ;
    }
}
