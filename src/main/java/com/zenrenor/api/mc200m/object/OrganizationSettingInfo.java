/*
 * Carries one organization's settings, which Gson maps from the JSON keys named in each
 * SerializedName. String fields start as null and int fields as 0. Keys missing from the JSON keep
 * those values, because Gson builds the object through the implicit no-argument constructor. Each
 * getter and setter reads or writes one field without checks, and toString produces a labelled
 * block headed as part of a login API response.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrganizationSettingInfo {

    /**
     * Because it is static, Gson skips it in both directions, so it never appears in the JSON.
     */
    private static final String TAG = "OrganizationSettingInfo";

    @Expose
    @SerializedName("organizationCode")
    private String organizationCode = null;

    /**
     * Stored as given; nothing in this class links it to signedFileKey.
     */
    @Expose
    @SerializedName("signedName")
    private String signedName = null;

    /**
     * A primitive int that stays 0 when the key is absent; no unit is stated or converted here.
     */
    @Expose
    @SerializedName("defDuration")
    private int defDuration = 0;

    /**
     * Both file keys are opaque strings here; this class neither loads nor checks what they refer
     * to.
     */
    @Expose
    @SerializedName("logoFileKey")
    private String logoFileKey = null;

    @Expose
    @SerializedName("signedFileKey")
    private String signedFileKey = null;

    /**
     * These four report values are ints, not booleans, so any integer in the JSON is kept as is,
     * and an absent key gives 0.
     */
    @Expose
    @SerializedName("reportFilePdf")
    private int reportFilePdf = 0;

    @Expose
    @SerializedName("reportFileImg")
    private int reportFileImg = 0;

    @Expose
    @SerializedName("reportFileTxt")
    private int reportFileTxt = 0;

    @Expose
    @SerializedName("reportFileXml")
    private int reportFileXml = 0;

    /**
     * A free-form string; no set of allowed values is enforced for either file name type.
     */
    @Expose
    @SerializedName("pdfReportFileNameType")
    private String pdfReportFileNameType = null;

    @Expose
    @SerializedName("txtReportFileNameType")
    private String txtReportFileNameType = null;

    /**
     * An int that defaults to 0, with no range check.
     */
    @Expose
    @SerializedName("reportCommentDual")
    private int reportCommentDual = 0;

    /**
     * Kept as the raw string received; no date parsing happens.
     */
    @Expose
    @SerializedName("updateDateTime")
    private String updateDateTime = null;

    /**
     * Returns the stored value unchanged, which is null or 0 when it was never supplied.
     */
    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getSignedName() {
        return signedName;
    }

    public int getDefDuration() {
        return defDuration;
    }

    public String getLogoFileKey() {
        return logoFileKey;
    }

    public String getSignedFileKey() {
        return signedFileKey;
    }

    /**
     * 리포트 PDF 파일생성 여부
     */
    public int getReportFilePdf() {
        return reportFilePdf;
    }

    public int getReportFileImg() {
        return reportFileImg;
    }

    /**
     * 리포트 텍스트 파일 생성여부
     */
    public int getReportFileTxt() {
        return reportFileTxt;
    }

    /**
     * 리포트 XML 파일 생성여부
     */
    public int getReportFileXml() {
        return reportFileXml;
    }

    public String getPdfReportFileNameType() {
        return pdfReportFileNameType;
    }

    public String getTxtReportFileNameType() {
        return txtReportFileNameType;
    }

    public int getReportCommentDual() {
        return reportCommentDual;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    /**
     * Each setter overwrites one field with no validation; null strings are accepted.
     */
    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public void setSignedName(String signedName) {
        this.signedName = signedName;
    }

    public void setDefDuration(int defDuration) {
        this.defDuration = defDuration;
    }

    public void setLogoFileKey(String logoFileKey) {
        this.logoFileKey = logoFileKey;
    }

    public void setSignedFileKey(String signedFileKey) {
        this.signedFileKey = signedFileKey;
    }

    public void setReportFilePdf(int reportFilePdf) {
        this.reportFilePdf = reportFilePdf;
    }

    public void setReportFileImg(int reportFileImg) {
        this.reportFileImg = reportFileImg;
    }

    public void setReportFileTxt(int reportFileTxt) {
        this.reportFileTxt = reportFileTxt;
    }

    public void setReportFileXml(int reportFileXml) {
        this.reportFileXml = reportFileXml;
    }

    public void setPdfReportFileNameType(String pdfReportFileNameType) {
        this.pdfReportFileNameType = pdfReportFileNameType;
    }

    public void setTxtReportFileNameType(String txtReportFileNameType) {
        this.txtReportFileNameType = txtReportFileNameType;
    }

    public void setReportCommentDual(int reportCommentDual) {
        this.reportCommentDual = reportCommentDual;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    @Override
    public String toString() {
        // Builds one bracketed, newline-terminated line per listed value between two separator
        // lines. A null string prints as null, and an int such as 1 prints as [reportFilePdf:1].
        return "   ===================================================================\n" +
                "       [Login API Response => OrganizationSettingInfo Parameter]\n" +
                "       [organizationCode:" +  getOrganizationCode() + "]\n" +
                "       [signedName:" +  getSignedName() + "]\n" +
                "       [defDuration:" +  getDefDuration() + "]\n" +
                "       [logoFileKey:" +  getLogoFileKey() + "]\n" +
                "       [signedFileKey:" +  getSignedFileKey() + "]\n" +
                "       [reportFilePdf:" +  getReportFilePdf() + "]\n" +
                "       [reportFileImg:" +  getReportFileImg() + "]\n" +
                "       [reportFileTxt:" +  getReportFileTxt() + "]\n" +
                "       [reportFileXml:" +  getReportFileXml()+ "]\n" +
                "       [pdfReportFileNameType:" +  getPdfReportFileNameType() + "]\n" +
                "       [reportCommentDual:" +  getReportCommentDual() + "]\n" +
                "       [updateDateTime:" +  getUpdateDateTime() + "]\n" +
                "   ===================================================================\n";
    }

}
