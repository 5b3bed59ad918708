/*
 * Each setter opens an editor on the default shared preferences, puts one key and calls apply, so
 * the value changes in memory at once and is written to disk in the background.
 */
package hu.evdelio.hitradio.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefsUtils {

    /*
     * Writes values into the app's default shared preferences.
     */

    public static void setBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
