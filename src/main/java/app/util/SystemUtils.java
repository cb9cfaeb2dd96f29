/*
 * Reads this app's version name and derives a decimal serial of at least six digits from an id
 * string.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import logging.Logger;

public final class SystemUtils {
	public static String getVersionName(Context applicationContext) {
		// Any lookup failure, including an unknown package, gives null.
		try {
			PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			if (null != info)
				return info.versionName;
		} catch (Exception e) {
		}
		return null;
	}

	public static String getSerialNumber(String androidId) {
		String strSerialNumber = null;
		if(null != androidId) {
			strSerialNumber = androidId.replaceAll(":","");
			// Needs at least 7 characters once colons are gone; e.g. "00:11:22:33:44:55" keeps
			// "34455", which is hex for 214101 and is printed "214101".
			strSerialNumber = strSerialNumber.substring(7);
			strSerialNumber = String.format("%06d", Integer.valueOf(Integer.parseInt(strSerialNumber, 16)));
			Logger.debug("LibUtils", "[getSerialNumber:"+strSerialNumber+"]");
		}
		return strSerialNumber;
	}
}
