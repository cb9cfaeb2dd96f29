/*
 * Holds one activity record tied to a measurement code and a symptom code. It is a plain
 * getter/setter bean, and @SerializedName fixes the JSON key of each of its four fields, so Gson
 * can read it from JSON and write it back without extra code.
 */
package com.zenrenor.api.mc200m.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Activity
{
	/**
	 * Starts at 0 until it is set or filled from JSON. Gson keeps this initial value when the key
	 * is absent.
	 */
	@Expose(serialize=true, deserialize=true)
	@SerializedName("activityId")
	private long activityId = 0;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("measurementCode")
	private String measurementCode = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("symptomCode")
	private String symptomCode = null;
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("activity")
	private String activity = null;
	
	public String getActivity()
	{
		return this.activity;
	}
	
	public long getActivityId()
	{
		return this.activityId;
	}

	public String getMeasurementCode()
	{
		return this.measurementCode;
	}

	public String getSymptomCode()
	{
		return this.symptomCode;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}

	public void setActivityId(long activityId)
	{
		this.activityId = activityId;
	}

	public void setMeasurementCode(String measurementCode)
	{
		this.measurementCode = measurementCode;
	}

	public void setSymptomCode(String symptomCode)
	{
		this.symptomCode = symptomCode;
	}

	/**
	 * Prints only the two codes and the activity text in brackets, leaving activityId out. A null
	 * field prints as the word null, for example " [measurementCode:null] [symptomCode:S1]
	 * [activity:walk]".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(" [measurementCode:").append(this.measurementCode).append("] [symptomCode:").append(this.symptomCode).append("] [activity:").append(this.activity).append("]");
		
		return sb.toString();
	}
}
