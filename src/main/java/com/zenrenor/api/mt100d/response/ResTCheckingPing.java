/*
 * Subclass of ResJson that declares no fields or methods of its own.
 */
package com.zenrenor.api.mt100d.response;

import com.zenrenor.api.ResJson;

public class ResTCheckingPing extends ResJson {

}
