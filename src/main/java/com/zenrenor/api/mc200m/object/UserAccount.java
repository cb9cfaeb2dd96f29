/*
 * Holds the account profile returned after a successful login and keeps it as one JSON file, at
 * the path StoragePaths.getUserAccountPath gives for a Context. getFile and getUserAccountFile
 * read that path through makeObject, which asks Logger whether the file exists, reads its text and
 * parses it with Gson. setFile and setUserAccountFile go the other way through makeJson and
 * Logger.writeText. The failures handled here come back as null or false rather than as
 * exceptions. deInit clears only the in-memory object; the stored file keeps its old values, so a
 * later getFile brings them back.
 */
package com.zenrenor.api.mc200m.object;

import android.content.Context;

import app.storage.StoragePaths;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 로그인 성공 후 사용자 정보 (JSON)
 */

public class UserAccount {
    @Expose
    @SerializedName("id")
    private String id = null;
    
    @Expose
    @SerializedName("organizationCode")
    private String organizationCode = null;
    
    @Expose
    @SerializedName("userCode")
    private String userCode = null;
    
    @Expose
    @SerializedName("departmentCode")
    private String departmentCode = null;
    
    @Expose
    @SerializedName("agencyCode")
    private String agencyCode = null;
    
    @Expose
    @SerializedName("employeeCode")
    private String employeeCode = null;
    
    @Expose
    @SerializedName("department")
    private String department = null;
    
    @Expose
    @SerializedName("position")
    private String position = null;
    
    /**
     * Numeric fields default to 0 and string fields to null. Because the class has an implicit
     * no-argument constructor, Gson runs these initialisers, so a key missing from the stored JSON
     * leaves the default: a file holding {"id":"a"} yields userLevel 0 and name null.
     */
    @Expose
    @SerializedName("userLevel")
    private int userLevel = 0;
    
    @Expose
    @SerializedName("subUserLevel")
    private int subUserLevel = 0;
    
    @Expose
    @SerializedName("name")
    private String name = null;
    
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber = null;
    
    @Expose
    @SerializedName("email")
    private String email = null;

    @Expose
    @SerializedName("status")
    private int status = 0;
    
    @Expose
    @SerializedName("deactivate")
    private int deactivate = 0;
    
    @Expose
    @SerializedName("gmtCode")
    private String gmtCode = null;
    
    @Expose
    @SerializedName("dateTime")
    private String dateTime = null;
    
    @Expose
    @SerializedName("updateDateTime")
    private String updateDateTime = null;
    
    @Expose
    @SerializedName("lastUpdatePwDateTime")
    private String lastUpdatePwDateTime = null;
    
    @Expose
    @SerializedName("modifyPwAlertDateTime")
    private String modifyPwAlertDateTime = null;
    
    @Expose
    @SerializedName("deactivateDateTime")
    private String deactivateDateTime = null;
    
    @Expose
    @SerializedName("organizationName")
    private String organizationName = null;
    
    @Expose
    @SerializedName("orgLevel")
    private int orgLevel = 0;
    
    @Expose
    @SerializedName("orgScale")
    private int orgScale = 0;
    
    @Expose
    @SerializedName("departmentName")
    private String departmentName = null;
    
    @Expose
    @SerializedName("agencyName")
    private String agencyName = null;
    
    @Expose
    @SerializedName("headOffice")
    private int headOffice = 0;

    /**
     * Returns null when the path is null or empty, when Logger.exists reports no file, or when the
     * text is not valid JSON for this class, so callers must check for null before using the
     * result.
     */
    public static final UserAccount getFile(Context context) {
        return makeObject(StoragePaths.getUserAccountPath(context));
    }

    /**
     * Uses the same lookup and has the same null cases as getFile; both read the one path from
     * StoragePaths.getUserAccountPath.
     */
    public static final UserAccount getUserAccountFile(Context context) {
        return makeObject(StoragePaths.getUserAccountPath(context));
    }

    /**
     * A null object gives null, which the two writers treat as a failed write. For a non-null
     * object Gson produces at least "{}", and it leaves null string fields out of the output
     * because default Gson skips nulls.
     */
    private static final String makeJson(UserAccount obj) {
        if (obj == null)
            return null;

        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Null or empty input returns null without touching Logger. The Logger.exists check runs before
     * Logger.readText, so readText is only reached with a file that exists.
     */
    private static final UserAccount makeObject(String data) {
        if (data == null || data.length() < 1)
            return null;

        if (!Logger.exists(data)) {
            return null;

        } else {
            // The parameter is reused here: before this line it holds the file path, after it the
            // file's text, which is what goes to Gson.
            data = Logger.readText(data);
        }

        UserAccount obj = null;
        Gson gson = new Gson();
        try {
            // Gson returns null for null or empty text, so an empty file also ends as null. JSON
            // keys that match no field are ignored.
            obj = gson.fromJson(data, UserAccount.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Returns false without writing when obj is null. Otherwise it returns whatever
     * Logger.writeText reports for the serialised text, written to the same path that getFile
     * reads.
     */
    public static final boolean setFile(Context context, UserAccount obj) {
        if (obj == null)
            return false;

        String json = makeJson(obj);
        if (json != null && json.length() > 0)
            return Logger.writeText(StoragePaths.getUserAccountPath(context), json);
        else
            return false;
    }

    /**
     * Makes the same checks and writes to the same path as setFile, so either writer can be paired
     * with either reader.
     */
    public static final boolean setUserAccountFile(Context context, UserAccount obj) {
        if (obj == null) {
            return false;
        }

        String json = makeJson(obj);
        if (json != null && json.length() > 0) {
            return Logger.writeText(StoragePaths.getUserAccountPath(context), json);
        } else {
            return false;
        }
    }



    /**
     * Resets all 27 fields to the values their initialisers give, so the object matches a freshly
     * constructed one. The stored file is untouched. Calling setFile afterwards would write only
     * the int fields, each as 0, because Gson drops the null strings.
     */
    public void deInit() {
        this.id = null;
        this.organizationCode = null;
        this.userCode = null;
        this.departmentCode = null;
        this.agencyCode = null;
        this.employeeCode = null;
        this.department = null;
        this.position = null;
        this.userLevel = 0;
        this.subUserLevel = 0;
        this.name = null;
        this.phoneNumber = null;
        this.email = null;
        this.status = 0;
        this.deactivate = 0;
        this.gmtCode = null;
        this.dateTime = null;
        this.updateDateTime = null;
        this.lastUpdatePwDateTime = null;
        this.modifyPwAlertDateTime = null;
        this.deactivateDateTime = null;
        this.organizationName = null;
        this.orgLevel = 0;
        this.orgScale = 0;
        this.departmentName = null;
        this.agencyName = null;
        this.headOffice = 0;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getDeactivate() {
        return deactivate;
    }

    public String getDeactivateDateTime() {
        return deactivateDateTime;
    }

    public String getDepartment() {
        return department;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmail() {
        return email;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getGmtCode() {
        return gmtCode;
    }

    public int getHeadOffice() {
        return headOffice;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdatePwDateTime() {
        return lastUpdatePwDateTime;
    }

    public String getModifyPwAlertDateTime() {
        return modifyPwAlertDateTime;
    }

    public String getName() {
        return name;
    }

    public int getOrgLevel() {
        return orgLevel;
    }

    public int getOrgScale() {
        return orgScale;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public int getSubUserLevel() {
        return subUserLevel;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getUserCode() {
        return userCode;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeactivate(int deactivate) {
        this.deactivate = deactivate;
    }

    public void setDeactivateDateTime(String deactivateDateTime) {
        this.deactivateDateTime = deactivateDateTime;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setGmtCode(String gmtCode) {
        this.gmtCode = gmtCode;
    }

    public void setHeadOffice(int headOffice) {
        this.headOffice = headOffice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdatePwDateTime(String lastUpdatePwDateTime) {
        this.lastUpdatePwDateTime = lastUpdatePwDateTime;
    }

    public void setModifyPwAlertDateTime(String modifyPwAlertDateTime) {
        this.modifyPwAlertDateTime = modifyPwAlertDateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgLevel(int orgLevel) {
        this.orgLevel = orgLevel;
    }

    public void setOrgScale(int orgScale) {
        this.orgScale = orgScale;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubUserLevel(int subUserLevel) {
        this.subUserLevel = subUserLevel;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump for logging by string concatenation, so null strings appear as
        // the text null and ints appear as decimal numbers. The dump includes name, phone number
        // and email exactly as stored.
        return "   ===================================================================\n"
                +"       [Login API Response => UserAccount Parameter]\n"
                +"       [id:"+getId()+"]\n"
                +"       [organizationCode:"+getOrganizationCode()+"]\n"
                +"       [userCode:"+getUserCode()+"]\n"
                +"       [departmentCode:"+getDepartmentCode()+"]\n"
                +"       [agencyCode:"+getAgencyCode()+"]\n"
                +"       [employeeCode:"+getEmployeeCode()+"]\n"
                +"       [department:"+getDepartment()+"]\n"
                +"       [position:"+getPosition()+"]\n"
                +"       [userLevel:"+getUserLevel()+"]\n"
                +"       [subUserLevel:"+getSubUserLevel()+"]\n"
                +"       [name:"+getName()+"]\n"
                +"       [phoneNumber:"+getPhoneNumber()+"]\n"
                +"       [email:"+getEmail()+"]\n"
                +"       [status:"+getStatus()+"]\n"
                +"       [deactivate:"+getDeactivate()+"]\n"
                +"       [gmtCode:"+getGmtCode()+"]\n"
                +"       [updateDateTime:"+getUpdateDateTime()+"]\n"
                +"       [lastUpdatePwDateTime:"+getLastUpdatePwDateTime()+"]\n"
                +"       [modifyPwAlertDateTime:"+getModifyPwAlertDateTime()+"]\n"
                +"       [deactivateDateTime:"+getDeactivateDateTime()+"]\n"
                +"       [organizationName:"+getOrganizationName()+"]\n"
                +"       [orgLevel:"+getOrgLevel()+"]\n"
                +"       [orgScale:"+getOrgScale()+"]\n"
                +"       [departmentName:"+getDepartmentName()+"]\n"
                +"       [agencyName:"+getAgencyName()+"]\n"
                +"       [headOffice:"+getHeadOffice()+"]"
                +"   ===================================================================\n";
    }
}
