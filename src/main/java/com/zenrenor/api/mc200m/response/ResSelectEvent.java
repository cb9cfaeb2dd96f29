/*
 * Reply wrapping a list of Event entries that Gson reads from the "eventList" key, with a getter
 * only.
 */
package com.zenrenor.api.mc200m.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.Event;

import java.util.List;

public class ResSelectEvent extends ResJson {
	
	/**
	 * Starts null, so a reply without the key leaves the getter returning null.
	 */
	@Expose()
	@SerializedName("eventList")
	private List<Event> eventList = null;

	// ************************************************************************************************ Getter

	public List<Event> getEventList() {
		return eventList;
	}
	
}
