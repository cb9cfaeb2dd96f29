/*
 * Empty ResJson subclass that gives this reply its own type, with no members of its own.
 */
package com.zenrenor.api.mc200m.response;

import com.zenrenor.api.ResJson;

public class ResInsertBioImpedance extends ResJson {
}
