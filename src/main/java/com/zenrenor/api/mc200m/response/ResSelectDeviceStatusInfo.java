/*
 * Reply holding one DeviceStatusInfo that can be set either through its setter or through make.
 * The reply's text form is delegated to that object.
 */
package com.zenrenor.api.mc200m.response;

import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.DeviceStatusInfo;

public class ResSelectDeviceStatusInfo extends ResJson {
	
	
	private DeviceStatusInfo deviceStatusInfo = null;

	// ************************************************************************************************ Getter

	public DeviceStatusInfo getDeviceStatusInfo() {
		return deviceStatusInfo;
	}
	
	public void make(DeviceStatusInfo deviceStatusInfo) {
		// Nothing more than a call to the setter, so the two ways of filling the field behave the
		// same.
		setDeviceStatusInfo(deviceStatusInfo);
	}
	
	// ************************************************************************************************ Setter

	public void setDeviceStatusInfo(DeviceStatusInfo deviceStatusInfo) {
		this.deviceStatusInfo = deviceStatusInfo;
	}

	@Override
	public String toString() {
		// Returns null itself when no status info is held.
		if(deviceStatusInfo == null) return null;
		return deviceStatusInfo.toString();
	}
}
