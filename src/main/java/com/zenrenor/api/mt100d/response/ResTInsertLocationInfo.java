/*
 * Declares no members beyond those inherited from ResJson.
 */
package com.zenrenor.api.mt100d.response;

import com.zenrenor.api.ResJson;

public class ResTInsertLocationInfo extends ResJson {

}
