/*
 * Carries a reduced measurement record and adds fields that MeasurementInfo lacks, such as
 * completeDateTime, organizationName, the decipher fields, deviceStatus, commentWriteType,
 * dataSpace and etcExist. It has no storage or formatting code of its own. Its JSON keys match the
 * field names through @SerializedName. An instance is reused by calling deInit, which puts every
 * field back to its declared initial value. Setters store any value unchecked, and each getter
 * returns its field unchanged.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one runs; when Gson builds an instance,
 * the field initializers act as defaults for keys missing from the JSON.
 */
public class MeasurementInfoSimple {
	@Expose
	@SerializedName("measurementId")
	private long measurementId					= 0l;

	@Expose
	@SerializedName("measurementCode")
	private String measurementCode				= null;

	@Expose
	@SerializedName("organizationCode")
	private String organizationCode				= null;

	@Expose
	@SerializedName("reviewerUserCode")
	private String reviewerUserCode				= null;

	@Expose
	@SerializedName("serialNumber")
	private String serialNumber					= null;

	@Expose
	@SerializedName("macAddress")
	private String macAddress					= null;

	@Expose
	@SerializedName("serviceType")
	private String serviceType					= "NORMAL";

	@Expose
	@SerializedName("deviceModel")
	private String deviceModel					= null;

	@Expose
	@SerializedName("patientCode")
	private String patientCode					= null;

	@Expose
	@SerializedName("pacemaker")
	private int pacemaker						= 0; // 심박조율기

	@Expose
	@SerializedName("name")
	private String name							= null;

	@Expose
	@SerializedName("gender")
	private int gender							= 0;

	@Expose
	@SerializedName("birthday")
	private String birthday						= null;

	/**
	 * Starts at -1, as in MeasurementInfo, so a status that was never set is told apart from an
	 * explicit 0.
	 */
	@Expose
	@SerializedName("measurementStatus")
	private int measurementStatus				= -1;

	@Expose
	@SerializedName("deactivate")
	private int deactivate						= 0;

	@Expose
	@SerializedName("elapsedTime")
	private long elapsedTime					= 0;

	@Expose
	@SerializedName("duration")
	private int duration						= 0;

	@Expose
	@SerializedName("startDateTime")
	private String startDateTime				= null;

	@Expose
	@SerializedName("endDateTime")
	private String endDateTime					= null;

	@Expose
	@SerializedName("dateTime")
	private String dateTime						= null;

	@Expose
	@SerializedName("confirmDateTime")
	private String confirmDateTime				= null;

	@Expose
	@SerializedName("completeDateTime")
	private String completeDateTime				= null;

	@Expose
	@SerializedName("etcExist")
	private int etcExist						= 0;

	/**
	 * Defaults to 0 here, although MeasurementInfo starts the same key at 1, so the two classes
	 * disagree for a record where this key is absent.
	 */
	@Expose
	@SerializedName("agreementEssential1")
	private int agreementEssential1				= 0;

	@Expose
	@SerializedName("agreementEssential2")
	private int agreementEssential2				= 0;

	@Expose
	@SerializedName("dataSpace")
	private int dataSpace						= 0;

	@Expose
	@SerializedName("organizationName")
	private String organizationName				= null;

	@Expose
	@SerializedName("decipherStatus")
	private int decipherStatus					= 0;

	@Expose
	@SerializedName("decipherOrgCode")
	private String decipherOrgCode				= null;

	@Expose
	@SerializedName("decipherUserCode")
	private String decipherUserCode				= null;

	@Expose
	@SerializedName("decipherOrgName")
	private String decipherOrgName				= null;

	@Expose
	@SerializedName("decipherUserName")
	private String decipherUserName				= null;

	@Expose
	@SerializedName("deviceStatus")
	private int deviceStatus					= 0;

	@Expose
	@SerializedName("commentWriteType")
	private int commentWriteType				= 0;


	/**
	 * Every field returns to its initializer value; for example, serviceType goes back to "NORMAL"
	 * and measurementStatus to -1. Unlike MeasurementInfo.deInit, it also clears measurementId,
	 * pacemaker, elapsedTime, duration and the agreement flags.
	 */
	public void deInit(){
		// The assignments follow the declaration order; a field added above must also be added
		// here, or it keeps its value across a reset.
		measurementId 		= 0;
		measurementCode 	= null;
		organizationCode 	= null;
		reviewerUserCode 	= null;
		serialNumber 		= null;
		macAddress			= null;
		serviceType			= "NORMAL";
		deviceModel			= null;
		patientCode 		= null;
		pacemaker			= 0; // 심박조율기
		name				= null;
		gender				= 0;
		birthday			= null;
		measurementStatus 	= -1;
		deactivate			= 0;
		elapsedTime			= 0;
		duration			= 0;
		startDateTime 		= null;
		endDateTime 		= null;
		dateTime 			= null;
		confirmDateTime		= null;
		completeDateTime	= null;
		etcExist			= 0;
		agreementEssential1 = 0;
		agreementEssential2 = 0;
		dataSpace			= 0;
		organizationName	= null;
		decipherStatus		= 0;
		decipherOrgCode		= null;
		decipherUserCode	= null;
		decipherOrgName		= null;
		decipherUserName	= null;
		deviceStatus		= 0;
		commentWriteType	= 0;
	}

	public int getAgreementEssential1() {
		return agreementEssential1;
	}

	public int getAgreementEssential2() {
		return agreementEssential2;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getCommentWriteType() {
		return commentWriteType;
	}

	public String getCompleteDateTime() {
		return completeDateTime;
	}

	public String getConfirmDateTime() {
		return confirmDateTime;
	}

	public int getDataSpace() {
		return dataSpace;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getDeactivate() {
		return deactivate;
	}

	public String getDecipherOrgCode() {
		return decipherOrgCode;
	}

	public String getDecipherOrgName() {
		return decipherOrgName;
	}

	public int getDecipherStatus() {
		return decipherStatus;
	}

	public String getDecipherUserCode() {
		return decipherUserCode;
	}

	public String getDecipherUserName() {
		return decipherUserName;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public int getDeviceStatus() {
		return deviceStatus;
	}

	public int getDuration() {
		return duration;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	/**
	 * An int flag that is 0 by default and after deInit; the text that MeasurementInfo holds in
	 * etc has no counterpart here.
	 */
	public int getEtcExist() {
		return etcExist;
	}

	public int getGender() {
		return gender;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMeasurementCode() {
		return measurementCode;
	}

	/**
	 * Returns 0 for a fresh or reset instance.
	 */
	public long getMeasurementId() {
		return measurementId;
	}

	public int getMeasurementStatus() {
		return measurementStatus;
	}

	public String getName() {
		return name;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public int getPacemaker() {
		return pacemaker;
	}

	public String getPatientCode() {
		return patientCode;
	}

	public String getReviewerUserCode() {
		return reviewerUserCode;
	}

	/**
	 * Returns the serial exactly as stored; unlike MeasurementInfo.getSerialNumber, it does not
	 * upper-case seven-character values, so "ab12cd3" stays lowercase.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Gives "NORMAL" until a setter call or stored JSON changes it, and again after deInit;
	 * setServiceType(null) makes it null.
	 */
	public String getServiceType() {
		return serviceType;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setAgreementEssential1(int agreementEssential1) {
		this.agreementEssential1 = agreementEssential1;
	}

	public void setAgreementEssential2(int agreementEssential2) {
		this.agreementEssential2 = agreementEssential2;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCommentWriteType(int commentWriteType) {
		this.commentWriteType = commentWriteType;
	}

	public void setCompleteDateTime(String completeDateTime) {
		this.completeDateTime = completeDateTime;
	}

	public void setConfirmDateTime(String confirmDateTime) {
		this.confirmDateTime = confirmDateTime;
	}

	public void setDataSpace(int dataSpace) {
		this.dataSpace = dataSpace;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDeactivate(int deactivate) {
		this.deactivate = deactivate;
	}

	public void setDecipherOrgCode(String decipherOrgCode) {
		this.decipherOrgCode = decipherOrgCode;
	}

	public void setDecipherOrgName(String decipherOrgName) {
		this.decipherOrgName = decipherOrgName;
	}

	public void setDecipherStatus(int decipherStatus) {
		this.decipherStatus = decipherStatus;
	}

	public void setDecipherUserCode(String decipherUserCode) {
		this.decipherUserCode = decipherUserCode;
	}

	public void setDecipherUserName(String decipherUserName) {
		this.decipherUserName = decipherUserName;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	public void setEtcExist(int etcExist) {
		this.etcExist = etcExist;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setMeasurementCode(String measurementCode) {
		this.measurementCode = measurementCode;
	}

	public void setMeasurementId(long measurementId) {
		this.measurementId = measurementId;
	}

	public void setMeasurementStatus(int measurementStatus) {
		this.measurementStatus = measurementStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public void setPacemaker(int pacemaker) {
		this.pacemaker = pacemaker;
	}

	public void setPatientCode(String patientCode) {
		this.patientCode = patientCode;
	}

	public void setReviewerUserCode(String reviewerUserCode) {
		this.reviewerUserCode = reviewerUserCode;
	}

	/**
	 * Stored as given, with no case change on either set or get.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * The date-time fields are plain strings with no format check, so any text passed here comes
	 * back unchanged from getStartDateTime.
	 */
	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
}
