/*
 * Gets and sets the locale list of an Android Configuration, passing getLocales through unchanged.
 */
package app.locale;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationLocales {

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, LocaleHolder localeHolder) {
        // Throws ClassCastException if getLocaleList returns anything other than a LocaleList.
        configuration.setLocales((LocaleList) localeHolder.impl.getLocaleList());
    }

}
