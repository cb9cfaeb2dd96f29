/*
 * Extends ReqJson with no fields and overrides toString to return an empty string.
 */
package com.zenrenor.api.mt100d.response;

import com.zenrenor.api.ReqJson;

public class ReqTSelectSignatureInfo extends ReqJson {
	
	@Override
	public String toString() {
		return "";
	}
	
}
