/*
 * Reply holding one ApplicationVersion whose text form is delegated to that object.
 */
package com.zenrenor.api.mc200m.response;

import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.object.ApplicationVersion;

public class ResSelectApplicationVersionLast extends ResJson {

	
	private ApplicationVersion applicationVersion = null;

	// ************************************************************************************************ Getter

	public ApplicationVersion getApplicationVersion() {
		return applicationVersion;
	}

	@Override
	public String toString() {
		// Returns null itself when no version is present.
		if(applicationVersion == null) return null;
		
		return applicationVersion.toString();
	}
}
