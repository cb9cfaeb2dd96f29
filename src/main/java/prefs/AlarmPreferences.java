package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The alarm settings store. The data-send screen turns the alarm on ("Key_AlarmOnOff") after an
 * upload through editor.
 */
public final class AlarmPreferences {

    public static AlarmPreferences instance = null;

    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;

    public AlarmPreferences(Context context) {
        preferences = context.getSharedPreferences("AlarmPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
