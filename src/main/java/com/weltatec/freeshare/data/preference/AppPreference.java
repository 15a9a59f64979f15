/*
 * A lazily created singleton that opens a named private preferences file together with the default
 * preferences. Strings and booleans are read from and written to the named file only. Each setter
 * commits at once, so a value is stored before the call returns.
 */
package com.weltatec.freeshare.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreference {


    /**
     * The name of the preferences file that all getters and setters use.
     */
    private String PREFERENCE_NAME = "CallRecorderPreference";

    private SharedPreferences localPreference = null;
    private SharedPreferences.Editor localPreferenceEditor = null;

    private SharedPreferences settingsPreference = null;
    private SharedPreferences.Editor settingsEditor = null;

    private static AppPreference appPreference = null;

    private AppPreference(Context context) {

        // Mode 0 is Context.MODE_PRIVATE, and the application context is used so the singleton
        // holds no Activity.
        localPreference = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, 0);
        localPreferenceEditor = localPreference.edit();

        settingsPreference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        settingsEditor = settingsPreference.edit();
    }

    public static AppPreference getInstance(Context context) {

        // Only the first call builds the instance, so later calls ignore the context they pass.
        if (appPreference == null) {
            appPreference = new AppPreference(context);
        }

        return appPreference;
    }

    public void setString(String key, String data) {
        localPreferenceEditor.putString(key, data);
        // commit writes synchronously, blocking the calling thread until the file is written.
        localPreferenceEditor.commit();
    }

    public String getString(String key){
        // Returns null when the key has never been set.
        return localPreference.getString(key, null);
    }

    public void setBoolean(String key, boolean result) {
        localPreferenceEditor.putBoolean(key, result);
        localPreferenceEditor.commit();
    }

    public boolean getBoolean(String key) {
        // Returns false when the key has never been set.
        return localPreference.getBoolean(key, false);
    }
}
