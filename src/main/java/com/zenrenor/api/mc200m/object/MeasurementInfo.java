/*
 * Holds one measurement record (patient, device, timing, version and agreement fields) and stores
 * it as JSON text through Gson. There are two storage slots: one current record at
 * StoragePaths.getCurrentMeasurementInfoPath, and per-session records at
 * StoragePaths.getMeasurementInfoPath keyed by sessionKey. The static set methods turn an instance
 * into JSON with makeJson and hand it, with the path, to Logger.writeText. The get methods pass
 * the path to makeObject, which reads the text back and parses it, giving null on any failure.
 * removeFile passes only the current path, never a session path.
 */
package com.zenrenor.api.mc200m.object;

import android.content.Context;

import logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.EntityConfig;

import app.util.CommonUtils;

import java.math.BigDecimal;

import app.storage.StoragePaths;

/**
 * Gson builds instances through the public no-argument constructor, so the field initializers
 * below act as defaults for any key missing from stored JSON: serviceType stays "NORMAL",
 * measurementStatus stays -1, and both agreement flags stay 1.
 */
public class MeasurementInfo {
	@Expose
	@SerializedName("measurementId")
	private long measurementId						= 0;

	@Expose
	@SerializedName("measurementCode")
	private String measurementCode						= null;

	@Expose
	@SerializedName("organizationCode")
	private String organizationCode						= null;

	@Expose
	@SerializedName("reviewerUserCode")
	private String reviewerUserCode						= null;

	@Expose
	@SerializedName("serialNumber")
	private String serialNumber						= null;

	@Expose
	@SerializedName("macAddress")
	private String macAddress;

	@Expose
	@SerializedName("serviceType")
	private String serviceType						= "NORMAL";

	@Expose
	@SerializedName("deviceModel")
	private String deviceModel;

	@Expose
	@SerializedName("patientCode")
	private String patientCode						= null;

	@Expose
	@SerializedName("diseaseCode")
	private String diseaseCode;

	@Expose
	@SerializedName("pacemaker")
	private int pacemaker							= 0;

	@Expose
	@SerializedName("name")
	private String name								= null;

	@Expose
	@SerializedName("gender")
	private int gender								= 0;

	@Expose
	@SerializedName("birthday")
	private String birthday							= null;

	/**
	 * Starts at BigDecimal.ZERO rather than null, so toString hands decimalToString a value unless
	 * setHeight or stored JSON supplies null.
	 */
	@Expose
	@SerializedName("height")
	private BigDecimal height						= BigDecimal.ZERO;

	@Expose
	@SerializedName("weight")
	private BigDecimal weight						= BigDecimal.ZERO;

	@Expose
	@SerializedName("phoneNumber")
	private String phoneNumber						= null;

	/**
	 * -1 is the initial value, and deInit restores it; toString shows the number through
	 * EntityConfig.getMeasurementStatus.
	 */
	@Expose
	@SerializedName("measurementStatus")
	private int measurementStatus					= -1;

	@Expose
	@SerializedName("deactivate")
	private int deactivate;

	@Expose
	@SerializedName("startDateTime")
	private String startDateTime;

	@Expose
	@SerializedName("endDateTime")
	private String endDateTime;

	@Expose
	@SerializedName("duration")
	private int duration							= 0;

	@Expose
	@SerializedName("elapsedTime")
	private long elapsedTime						= 0; // 경과시간 sec

	@Expose
	@SerializedName("dateTime")
	private String dateTime							= null;

	@Expose
	@SerializedName("modifyDateTime")
	private String modifyDateTime;

	@Expose
	@SerializedName("algorithmVersion")
	private String algorithmVersion;

	@Expose
	@SerializedName("appVersionName")
	private String appVersionName;

	@Expose
	@SerializedName("appVersionCode")
	private int appVersionCode						= 0;

	@Expose
	@SerializedName("etc")
	private String etc;

	@Expose
	@SerializedName("baseUrl")
	private String baseUrl							= null;

	@Expose
	@SerializedName("confirmDateTime")
	private String confirmDateTime;

	@Expose
	@SerializedName("orderingPhysician")
	private String orderingPhysician;

	@Expose
	@SerializedName("hookupTechnician")
	private String hookupTechnician;

	/**
	 * Both agreement flags default to 1 here, whereas MeasurementInfoSimple starts them at 0;
	 * deInit does not touch them.
	 */
	@Expose
	@SerializedName("agreementEssential1")
	private int agreementEssential1					= 1;

	@Expose
	@SerializedName("agreementEssential2")
	private int agreementEssential2					= 1;


	public MeasurementInfo(){

	}


	/**
	 * Each call parses a fresh instance from the current slot, so changes made to it are kept only
	 * after it is passed back to setCurrentMeasurementInfoFile.
	 */
	public static final MeasurementInfo getCurrentMeasurementInfoFile(Context context){
		return makeObject(StoragePaths.getCurrentMeasurementInfoPath(context));
	}

	/**
	 * Reads the per-session slot the same way; sessionKey goes to StoragePaths unchecked, unlike
	 * in setFile.
	 */
	public static final MeasurementInfo getFile(Context context, String sessionKey){
		return makeObject(StoragePaths.getMeasurementInfoPath(context, sessionKey));
	}

	/**
	 * Null-safe shortcut for callers holding a possibly null result of the get methods above.
	 */
	public static final String getMeasurementCode(MeasurementInfo measurementInfo){
		if( measurementInfo == null )
			return null;

		return measurementInfo.getMeasurementCode();
	}

	/** @specification
	 *
	 * MeasurementInfo 객체를 Gson 을 이용하여 Json 문자열로 만든다.
	 *
	 * */
	private static final String makeJson(MeasurementInfo measurementInfo){
		if( measurementInfo == null )
			return null;

		String result;
		// Gson leaves out null fields by default, so a null field is absent from the text and
		// reads back as its initializer; for example, a serviceType set to null is not written and
		// comes back as "NORMAL".
		result = new Gson().toJson(measurementInfo);
		return result;
	}


	/** @specification
	 *
	 * 저장된 Json 을 읽어 Gson 을 이용하여 MeasurementInfo 객체로 만든다.
	 *
	 * */
	private static final MeasurementInfo makeObject(final String textJson){
		// The argument is the path from StoragePaths, passed to Logger as is. The result is null
		// for a null or empty argument, when Logger.exists finds no file, or when the text is
		// not valid JSON. Only JsonSyntaxException is caught, and Gson itself returns null for
		// null or empty text.
		if( textJson == null || textJson.length() < 1 )
			return null;

		if( !(Logger.exists(textJson)) )
			return null;

		MeasurementInfo result = null;
		String json = Logger.readText(textJson);

		Gson gson = new Gson();
		try{
			result = gson.fromJson(json,MeasurementInfo.class);
		}catch( JsonSyntaxException e ){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the answer of Logger.deleteFile for the current path only; files written by setFile
	 * are not addressed.
	 */
	public static final boolean removeFile(Context context){
		return Logger.deleteFile( StoragePaths.getCurrentMeasurementInfoPath(context) );
	}

	/**
	 * Returns false without writing for a null record or empty JSON; otherwise it returns whatever
	 * Logger.writeText reports for the current path.
	 */
	public static final boolean setCurrentMeasurementInfoFile(Context context, MeasurementInfo measurementInfo){
		if( measurementInfo == null )
			return false;

		String json = makeJson(measurementInfo);
		if( json == null  || json.length() <= 0)
			return false;

		return Logger.writeText( StoragePaths.getCurrentMeasurementInfoPath(context), json);
	}

	/**
	 * Both the record and sessionKey must be non-null; the same JSON text goes to the path derived
	 * from sessionKey, so the current and session slots are written independently.
	 */
	public static final boolean setFile(Context context, String sessionKey, MeasurementInfo measurementInfo){
		if( measurementInfo == null || sessionKey == null)
			return false;

		String json = makeJson(measurementInfo);
		if( json == null  || json.length() <= 0)
			return false;

		return Logger.writeText( StoragePaths.getMeasurementInfoPath(context, sessionKey), json);
	}

	/**
	 * Puts identity, patient and timing fields back to their declared defaults (serviceType
	 * "NORMAL", measurementStatus -1, gender and deactivate 0). measurementId, deviceModel,
	 * pacemaker, height, weight, duration, elapsedTime, the app version fields, confirmDateTime,
	 * orderingPhysician, hookupTechnician and both agreement flags keep their values, and nothing
	 * is written to storage.
	 */
	public void deInit(){
		measurementCode = null;
		organizationCode = null;
		reviewerUserCode = null;

		serialNumber = null;
		macAddress = null;

		patientCode = null;
		diseaseCode = null;

		name = null;
		gender = 0;
		birthday = null;
		phoneNumber = null;

		measurementStatus = -1;
		deactivate = 0;
		startDateTime = null;
		endDateTime = null;
		dateTime = null;
		modifyDateTime = null;
		algorithmVersion = null;
		etc = null;

		baseUrl = null;
		serviceType = "NORMAL";
	}

	public int getAgreementEssential1() {
		return agreementEssential1;
	}

	public int getAgreementEssential2() {
		return agreementEssential2;
	}

	public String getAlgorithmVersion() {
		return algorithmVersion;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getConfirmDateTime() {
		return confirmDateTime;
	}

	public String getDateTime() {
		return dateTime;
	}

	public int getDeactivate() {
		return deactivate;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDiseaseCode() {
		return diseaseCode;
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

	public String getEtc() {
		return etc;
	}

	public int getGender() {
		return gender;
	}

	public BigDecimal getHeight() {
		return height;
	}

	public String getHookupTechnician() {
		return hookupTechnician;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMeasurementCode() {
		return measurementCode;
	}

	public long getMeasurementId() {
		return measurementId;
	}

	public int getMeasurementStatus() {
		return measurementStatus;
	}

	public String getModifyDateTime() {
		return modifyDateTime;
	}

	public String getName() {
		return name;
	}

	public String getOrderingPhysician() {
		return orderingPhysician;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public int getPacemaker() {
		return pacemaker;
	}

	public String getPatientCode() {
		return patientCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getReviewerUserCode() {
		return reviewerUserCode;
	}

	/**
	 * Upper-cases a seven-character serial and stores it back in the field, so calling the getter
	 * changes the object: "ab12cd3" becomes and stays "AB12CD3", while the four-character "ab12"
	 * is returned as is. toString reads the field directly, so it shows the lowercase form until
	 * this getter has run once.
	 */
	public String getSerialNumber() {
		if(serialNumber != null && !serialNumber.isEmpty() && serialNumber.length() == 7) {
			serialNumber = serialNumber.toUpperCase();
		}

		return serialNumber;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setAgreementEssential1(int agreementEssential1) {
		this.agreementEssential1 = agreementEssential1;
	}

	public void setAgreementEssential2(int agreementEssential2) {
		this.agreementEssential2 = agreementEssential2;
	}

	public void setAlgorithmVersion(String algorithmVersion) {
		this.algorithmVersion = algorithmVersion;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setConfirmDateTime(String confirmDateTime) {
		this.confirmDateTime = confirmDateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDeactivate(int deactivate) {
		this.deactivate = deactivate;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDiseaseCode(String diseaseCode) {
		this.diseaseCode = diseaseCode;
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

	public void setEtc(String etc) {
		this.etc = etc;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Accepts null without a check; toString then passes that null on to
	 * CommonUtils.decimalToString.
	 */
	public void setHeight(BigDecimal height) {
		this.height = height;
	}

	public void setHookupTechnician(String hookupTechnician) {
		this.hookupTechnician = hookupTechnician;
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

	public void setModifyDateTime(String modifyDateTime) {
		this.modifyDateTime = modifyDateTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderingPhysician(String orderingPhysician) {
		this.orderingPhysician = orderingPhysician;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public void setPacemaker(int pacemaker) {
		this.pacemaker = pacemaker;
	}

	public void setPatientCode(String patientCode) {
		this.patientCode = patientCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setReviewerUserCode(String reviewerUserCode) {
		this.reviewerUserCode = reviewerUserCode;
	}

	/**
	 * Stored as given; the case is adjusted only later, by getSerialNumber.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	/**
	 * Builds a one-line bracketed summary. gender and measurementStatus are shown through
	 * EntityConfig lookups, and height and weight through CommonUtils.decimalToString.
	 * phoneNumber, diseaseCode, etc, pacemaker, modifyDateTime and the agreement flags are left
	 * out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// duration is labelled in hours and elapsedTime in seconds; String.valueOf prints the long
		// as plain digits, so 3600 appears as "3600 sec".
		sb.append("[measurementCode:").append(measurementCode)
				.append("] [organizationCode:").append(organizationCode)
				.append("] [reviewerUserCode:").append(reviewerUserCode)
				.append("] [serialNumber:").append(serialNumber)
				.append("] [macAddress:").append(macAddress)
				.append("] [patientCode:").append(patientCode)
				.append("] [name:").append(name)
				.append("] [gender:").append(EntityConfig.getGender(gender))
				.append("] [birthday:").append(birthday)
				.append("] [height:").append(CommonUtils.decimalToString(height))
				.append("] [weight:").append(CommonUtils.decimalToString(weight))
				.append("] [measurementStatus:").append(EntityConfig.getMeasurementStatus(measurementStatus))
				.append("] [duration:").append(duration).append(" hour")
				.append("] [elapsedTime:").append(String.valueOf(elapsedTime)).append(" sec")
				.append("] [dateTime:").append(dateTime)
				.append("] [startDateTime:").append(startDateTime)
				.append("] [endDateTime:").append(endDateTime)
				.append("] [baseUrl:").append(baseUrl)
				.append("] [serviceType:").append(serviceType)
				.append("] [appVersionName:").append(appVersionName)
				.append("] [appVersionCode:").append(appVersionCode)
				.append("] serviceType[").append(serviceType)
				.append("] deviceModel[").append(deviceModel)
				.append("]");

		return sb.toString();
	}
}
