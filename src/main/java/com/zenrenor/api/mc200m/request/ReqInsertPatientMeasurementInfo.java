/*
 * Carries one measurement-registration payload: patient details, the device used, the staff
 * involved and the recording window. Each field is Gson-annotated and sent under the JSON key
 * named in @SerializedName. Callers fill it through the setters and read it back through the
 * getters. No method checks or converts a value, so strings such as birthday and the two
 * date-times pass on exactly as set. toString renders the fields as bracketed label/value pairs
 * for logs.
 */
package com.zenrenor.api.mc200m.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ReqJson;

/**
 * Has only the implicit no-argument constructor, so ReqJson's no-argument constructor runs rather
 * than a Context one, and every field starts unset until its setter is called.
 */
public class ReqInsertPatientMeasurementInfo extends ReqJson {

  @Expose
  @SerializedName("requestUserCode")
  private String requestUserCode = null;

  @Expose
  @SerializedName("measurementCode")
  private String measurementCode = null;

  @Expose
  @SerializedName("reviewerUserCode")
  private String reviewerUserCode = null;

  @Expose
  @SerializedName("serialNumber")
  private String serialNumber = null;

  @Expose
  @SerializedName("organizationCode")
  private String organizationCode = null;

  @Expose
  @SerializedName("deviceModel")
  private String deviceModel = null;

  @Expose
  @SerializedName("patientCode")
  private String patientCode = null;

  @Expose
  @SerializedName("diseaseCode")
  private String diseaseCode = null;

  @Expose
  @SerializedName("name")
  private String name = null;

  /**
   * Primitive, so it defaults to 0 and always holds a number, while an unset String field stays
   * null. With Gson's default settings a null String is left out of the JSON, but this field is
   * written as 0 even if setGender was never called.
   */
  @Expose
  @SerializedName("gender")
  private int gender = 0;

  /**
   * Same rule as gender: an int, so 0 is what it holds when setPacemaker is not called.
   */
  @Expose
  @SerializedName("pacemaker")
  private int pacemaker = 0;

  @Expose
  @SerializedName("birthday")
  private String birthday = null;

  /**
   * Height and weight are floats starting at 0. toString prints them through
   * StringBuilder.append(float), so an unset value shows as 0.0 and 170.5f shows as 170.5.
   */
  @Expose
  @SerializedName("height")
  private float height = 0;

  @Expose
  @SerializedName("weight")
  private float weight = 0;

  @Expose
  @SerializedName("phoneNumber")
  private String phoneNumber = null;

  @Expose
  @SerializedName("orderingPhysician")
  private String orderingPhysician = null;

  @Expose
  @SerializedName("hookupTechnician")
  private String hookupTechnician = null;

  @Expose
  @SerializedName("startDateTime")
  private String startDateTime = null;

  @Expose
  @SerializedName("endDateTime")
  private String endDateTime = null;

  /**
   * Duration is an int that nothing here computes from, or checks against, startDateTime and
   * endDateTime.
   */
  @Expose
  @SerializedName("duration")
  private int duration = 0;

  @Expose
  @SerializedName("etc")
  private String etc = null;


  public String getBirthday() {
    return birthday;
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

  public String getEndDateTime() {
    return endDateTime;
  }

  public String getEtc() {
    return etc;
  }

  public int getGender() {
    return gender;
  }

  public float getHeight() {
    return height;
  }

  public String getHookupTechnician() {
    return hookupTechnician;
  }

  public String getMeasurementCode() {
    return measurementCode;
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

  public String getRequestUserCode() {
    return requestUserCode;
  }

  public String getReviewerUserCode() {
    return reviewerUserCode;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public String getStartDateTime() {
    return startDateTime;
  }

  public float getWeight() {
    return weight;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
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

  public void setEndDateTime(String endDateTime) {
    this.endDateTime = endDateTime;
  }

  public void setEtc(String etc) {
    this.etc = etc;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  public void setHookupTechnician(String hookupTechnician) {
    this.hookupTechnician = hookupTechnician;
  }

  public void setMeasurementCode(String measurementCode) {
    this.measurementCode = measurementCode;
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

  public void setRequestUserCode(String requestUserCode) {
    this.requestUserCode = requestUserCode;
  }

  public void setReviewerUserCode(String reviewerUserCode) {
    this.reviewerUserCode = reviewerUserCode;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setStartDateTime(String startDateTime) {
    this.startDateTime = startDateTime;
  }

  public void setWeight(float weight) {
    this.weight = weight;
  }

  @Override
  public String toString() {
    // Each pair after the first begins with a newline, so the first field sits on the opening line
    // and each later one starts its own line. A null String field appears as the literal text
    // null, which is what StringBuilder.append writes for a null reference.
    StringBuilder builder = new StringBuilder();

    builder.append("[requestUserCode :");
    builder.append(requestUserCode);
    builder.append("]");

    builder.append("\n[measurementCode :");
    builder.append(measurementCode);
    builder.append("]");

    builder.append("\n[reviewerUserCode:");
    builder.append(reviewerUserCode);
    builder.append("]");

    builder.append("\n[serialNumber : ");
    builder.append(serialNumber);
    builder.append("]");

    builder.append("\n[organizationCode :");
    builder.append(organizationCode);
    builder.append("]");

    builder.append("\n[deviceModel  : ");
    builder.append(deviceModel);
    builder.append("]");

    builder.append("\n[patientCode  :");
    builder.append(patientCode);
    builder.append("]");

    builder.append("\n[diseaseCode   : ");
    builder.append(diseaseCode);
    builder.append("]");

    builder.append("\n[name   :");
    builder.append(name);
    builder.append("]");

    // Gender is printed as its raw number, with no mapping to a label.
    builder.append("\n[gender    : ");
    builder.append(gender);
    builder.append("]");

    builder.append("\n[birthday    :");
    builder.append(birthday);
    builder.append("]");

    builder.append("\n[height     : ");
    builder.append(height);
    builder.append("]");

    builder.append("\n[weight     :");
    builder.append(weight);
    builder.append("]");

    builder.append("\n[phoneNumber      : ");
    builder.append(phoneNumber);
    builder.append("]");

    builder.append("\n[orderingPhysician     :");
    builder.append(orderingPhysician);
    builder.append("]");

    builder.append("\n[hookupTechnician      : ");
    builder.append(hookupTechnician);
    builder.append("]");

    builder.append("\n[startDateTime :");
    builder.append(startDateTime);
    builder.append("]");

    builder.append("\n[endDateTime  : ");
    builder.append(endDateTime);
    builder.append("]");

    builder.append("\n[duration :");
    builder.append(duration);
    builder.append("]");

    builder.append("\n[etc : ");
    builder.append(etc);
    builder.append("]\n]");

    return builder.toString();
  }
}
