/*
 * Holds the parameters for updating an additional user: the requesting user's code, the additional
 * user's code, and that user's name, gender and birthday, each mapped by Gson to the JSON key of
 * the same name. Apart from requestUserCode, the string getters return "" for null. toString reads
 * through the getters.
 */
package com.zenrenor.api.mt100d.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * T_UPDATE_ADDITIONAL_USER Params 구현
 */
@SuppressWarnings("all")
public class ReqTUpdateAdditionalUser extends ReqJson {
    // null
    @Expose
    @SerializedName("requestUserCode")
    private String requestUserCode = null;

    // null, 추가 사용자의 계정 코드
    @Expose
    @SerializedName("additionalUserCode")
    private String additionalUserCode = null;

    // null, 추가 사용자의 이름
    @Expose
    @SerializedName("name")
    private String name = null;

    // 기본값: 0, 추가 사용자의 성별
    @Expose
    @SerializedName("gender")
    private int gender = 0;

    // null, 추가 사용자의 생년월일
    @Expose
    @SerializedName("birthday")
    private String birthday = null;

    /**
     * primary get/set
     * */
    public String getRequestUserCode() {
        // Both branches return the field, so an unset requester code stays null.
        if (requestUserCode == null) {
            return null;
        } else {
            return requestUserCode;
        }
    }

    public void setRequestUserCode(String requestUserCode) {
        this.requestUserCode = requestUserCode;
    }

    public String getAdditionalUserCode() {
        if (additionalUserCode == null) {
            return "";
        } else {
            return additionalUserCode;
        }
    }

    public void setAdditionalUserCode(String additionalUserCode) {
        this.additionalUserCode = additionalUserCode;
    }

    /**
     * Turns a null name into ""; getBirthday does the same.
     */
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gender is an int defaulting to 0, so it has no unset state distinct from 0.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        if (birthday == null) {
            return "";
        } else {
            return birthday;
        }
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    /**
     * toString
     * **/
    @Override
    public String toString() {
        // Uses the getters, so an unset requester prints as [requestUserCode:null], while an unset
        // name prints as [name:] and gender as [gender:0].
        return "[requestUserCode:" + this.getRequestUserCode() + "]" + "\n" +
            "[additionalUserCode:" + this.getAdditionalUserCode() + "]" + "\n" +
            "[name:" + this.getName() + "]" + "\n" +
            "[gender:" + this.getGender() + "]" + "\n" +
            "[birthday:" + this.getBirthday() + "]"
            ;
    }
}
