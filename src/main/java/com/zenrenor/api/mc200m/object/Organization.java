/*
 * Holds one organization record as Gson fills it from JSON, and lets other code read, change and
 * print it. Each field is bound to the JSON key named in its SerializedName, so renaming a Java
 * field leaves the wire format alone, but editing the annotation string changes it. Fields start
 * as null or 0. Gson builds the object through the implicit no-argument constructor, so keys
 * missing from the JSON keep those starting values. Getters and setters each touch one field with
 * no checks, and toString builds a multi-line block headed as part of a login API response.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Organization {

    /**
     * Because it is static, Gson neither writes nor reads it, so it is not one of the record's
     * JSON fields.
     */
    private static final String TAG = "Organization";

    /**
     * The Expose marks only take effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; a plain Gson maps these fields either way.
     */
    @Expose
    @SerializedName("organizationCode")
    private String organizationCode = null;

    @Expose
    @SerializedName("organizationName")
    private String organizationName = null;

    /**
     * Stored exactly as received; no format or length is enforced on the code.
     */
    @Expose
    @SerializedName("countryCode")
    private String countryCode = null;

    @Expose
    @SerializedName("countryName")
    private String countryName = null;

    @Expose
    @SerializedName("state")
    private String state = null;

    @Expose
    @SerializedName("city")
    private String city = null;

    @Expose
    @SerializedName("address")
    private String address = null;

    /**
     * Held as a primitive double, so an absent key leaves 0.0, which reads the same as a real zero
     * coordinate.
     */
    @Expose
    @SerializedName("latitude")
    private double latitude = 0;

    @Expose
    @SerializedName("longitude")
    private double longitude = 0;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber = null;

    /**
     * Primitive int, so it is never null; a missing key leaves 0.
     */
    @Expose
    @SerializedName("level")
    private int level = 0;

    @Expose
    @SerializedName("scale")
    private int scale = 0;

    /**
     * An int kept separate from the expirationDateTime string; nothing here derives one from the
     * other or keeps them in step.
     */
    @Expose
    @SerializedName("expiration")
    private int expiration = 0;

    /**
     * Kept as the raw string from the JSON; no date parsing or format check happens in this class,
     * and the same holds for dateTime below.
     */
    @Expose
    @SerializedName("expirationDateTime")
    private String expirationDateTime = null;

    @Expose
    @SerializedName("dateTime")
    private String dateTime = null;

    /**
     * Both gmtCode and timezone are stored as received; nothing here keeps them consistent with
     * each other or with dateTime.
     */
    @Expose
    @SerializedName("gmtCode")
    private String gmtCode = null;

    @Expose
    @SerializedName("timezone")
    private String timezone = null;

    @Expose
    @SerializedName("etc")
    private String etc = null;

    @Expose
    @SerializedName("agencyCode")
    private String agencyCode = null;

    @Expose
    @SerializedName("agentUserCode")
    private String agentUserCode = null;

    @Expose
    @SerializedName("clientSapCode")
    private String clientSapCode = null;

    @Expose
    @SerializedName("clientBusinessLicense")
    private String clientBusinessLicense = null;

    @Expose
    @SerializedName("agencyName")
    private String agencyName = null;

    @Expose
    @SerializedName("agentUserName")
    private String agentUserName = null;

    @Expose
    @SerializedName("agentPhoneNumber")
    private String agentPhoneNumber = null;

    /**
     * Independent of countryCode and phoneNumber above; the class never copies or syncs values
     * between the two country codes.
     */
    @Expose
    @SerializedName("notificationCountryCode")
    private String notificationCountryCode = null;

    @Expose
    @SerializedName("notificationCellPhoneNumber")
    private String notificationCellPhoneNumber = null;

    @Expose
    @SerializedName("decipherOrgCode")
    private String decipherOrgCode = null;

    @Expose
    @SerializedName("decipherOrgName")
    private String decipherOrgName = null;

    /**
     * The related organization is stored only as a plain code and name pair, not as a nested
     * Organization object.
     */
    @Expose
    @SerializedName("highLevelOrgCode")
    private String highLevelOrgCode = null;

    @Expose
    @SerializedName("highLevelOrgName")
    private String highLevelOrgName = null;

    /**
     * Returns the stored reference unchanged, which is null if the JSON had no such key and no
     * setter has run since.
     */
    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /**
     * 주소
     */
    public String getAddress() {
        return address;
    }

    /**
     * 위도
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 경도
     */
    public double getLongitude() {
        return longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns 0 when the JSON carried no level key.
     */
    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public int getExpiration() {
        return expiration;
    }

    public String getExpirationDateTime() {
        return expirationDateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getGmtCode() {
        return gmtCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getEtc() {
        return etc;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getAgentUserCode() {
        return agentUserCode;
    }

    public String getClientSapCode() {
        return clientSapCode;
    }

    /**
     * 사업자 등록번호
     */
    public String getClientBusinessLicense() {
        return clientBusinessLicense;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getAgentUserName() {
        return agentUserName;
    }

    public String getAgentPhoneNumber() {
        return agentPhoneNumber;
    }

    public String getNotificationCountryCode() {
        return notificationCountryCode;
    }

    public String getNotificationCellPhoneNumber() {
        return notificationCellPhoneNumber;
    }

    public String getDecipherOrgCode() {
        return decipherOrgCode;
    }

    public String getDecipherOrgName() {
        return decipherOrgName;
    }

    public String getHighLevelOrgCode() {
        return highLevelOrgCode;
    }

    public String getHighLevelOrgName() {
        return highLevelOrgName;
    }

    /**
     * Setters overwrite one field with no validation; null is accepted and later prints as the
     * text null in toString.
     */
    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Any double is accepted, including NaN and values outside the usual -90 to 90 latitude range.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * No range check either, so values outside -180 to 180 are stored as given.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public void setExpirationDateTime(String expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setGmtCode(String gmtCode) {
        this.gmtCode = gmtCode;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setAgentUserCode(String agentUserCode) {
        this.agentUserCode = agentUserCode;
    }

    public void setClientSapCode(String clientSapCode) {
        this.clientSapCode = clientSapCode;
    }

    public void setClientBusinessLicense(String clientBusinessLicense) {
        this.clientBusinessLicense = clientBusinessLicense;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setAgentUserName(String agentUserName) {
        this.agentUserName = agentUserName;
    }

    public void setAgentPhoneNumber(String agentPhoneNumber) {
        this.agentPhoneNumber = agentPhoneNumber;
    }

    public void setNotificationCountryCode(String notificationCountryCode) {
        this.notificationCountryCode = notificationCountryCode;
    }

    public void setNotificationCellPhoneNumber(String notificationCellPhoneNumber) {
        this.notificationCellPhoneNumber = notificationCellPhoneNumber;
    }

    public void setDecipherOrgCode(String decipherOrgCode) {
        this.decipherOrgCode = decipherOrgCode;
    }

    public void setDecipherOrgName(String decipherOrgName) {
        this.decipherOrgName = decipherOrgName;
    }

    public void setHighLevelOrgCode(String highLevelOrgCode) {
        this.highLevelOrgCode = highLevelOrgCode;
    }

    public void setHighLevelOrgName(String highLevelOrgName) {
        this.highLevelOrgName = highLevelOrgName;
    }

    @Override
    public String toString() {
        // Concatenates one bracketed, newline-terminated line per value between two separator
        // lines, in an order that differs from the declarations, with the notification fields
        // placed right after phoneNumber. Null strings appear as the text null, ints in decimal,
        // and doubles through Double.toString. For example, a latitude of 37.5 prints as
        // [latitude:37.5] and an unset one as [latitude:0.0].
        return "   ===================================================================\n" +
                "       [Login API Response => Organization Parameter]\n" +
                "       [organizationCode:" +  getOrganizationCode() + "]\n" +
                "       [organizationName:" +  getOrganizationName() + "]\n" +
                "       [countryCode:" +  getCountryCode() + "]\n" +
                "       [countryName:" +  getCountryName() + "]\n" +
                "       [state:" +  getState() + "]\n" +
                "       [city:" +  getCity()+ "]\n" +
                "       [address:" +  getAddress() + "]\n" +
                "       [latitude:" +  getLatitude() + "]\n" +
                "       [longitude:" +  getLongitude() + "]\n" +
                "       [phoneNumber:" +  getPhoneNumber() + "]\n" +
                "       [notificationCountryCode:" +  getNotificationCountryCode() + "]\n" +
                "       [notificationCellPhoneNumber:" +  getNotificationCellPhoneNumber() + "]\n" +
                "       [level:" +  getLevel() + "]\n" +
                "       [scale:" +  getScale() + "]\n" +
                "       [expiration:" +  getExpiration() + "]\n" +
                "       [expirationDateTime:" +  getExpirationDateTime() + "]\n" +
                "       [dateTime:" +  getDateTime() + "]\n" +
                "       [gmtCode:" +  getGmtCode() + "]\n" +
                "       [timezone:" +  getTimezone() + "]\n" +
                "       [etc:" +  getEtc() + "]\n" +
                "       [agencyCode:" +  getAgencyCode() + "]\n" +
                "       [agentUserCode:" +  getAgentUserCode() + "]\n" +
                "       [clientSapCode:" +  getClientSapCode() + "]\n" +
                "       [clientBusinessLicense:" +  getClientBusinessLicense() + "]\n" +
                "       [agencyName:" +  getAgencyName() + "]\n" +
                "       [agentUserName:" +  getAgentUserName() + "]\n" +
                "       [agentPhoneNumber:" +  getAgentPhoneNumber() + "]\n" +
                "       [decipherOrgCode:" +  getDecipherOrgCode() + "]\n" +
                "       [decipherOrgName:" +  getDecipherOrgName() + "]\n" +
                "       [highLevelOrgCode:" +  getHighLevelOrgCode() + "]\n" +
                "       [highLevelOrgName:" +  getHighLevelOrgName() + "]\n" +
                "   ===================================================================\n";
    }

}
