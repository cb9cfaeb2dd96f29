/*
 * Writes a warning to the Android log under the LOTTIE tag only the first time a given message
 * text is seen, using one shared static set.
 */
package app.lottie.util;

import android.util.Log;

import java.util.HashSet;

public final class LogOnce {
  public static WarningCache holder = new WarningCache();

  public static void ensureLoaded() {
  }

  public static void logWarningOnce(String message) {
    HashSet<String> loggedWarnings = WarningCache.loggedWarnings;
    if (!loggedWarnings.contains(message)) {
      Log.w("LOTTIE", message, null);
      loggedWarnings.add(message);
    }
  }
}
