/*
 * When the process starts, the app keeps its application context and writes the device name,
 * capitalized by Utils, into preferences under NAME_KEY, replacing any stored name on every
 * launch.
 */
package com.weltatec.freeshare.application;

import android.app.Application;
import android.content.Context;

import com.weltatec.freeshare.data.preference.AppPreference;
import com.weltatec.freeshare.data.preference.PrefKey;
import com.weltatec.freeshare.utility.Utils;

public class FreeShareApplication extends Application {

    private Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // Runs after mContext is set, because the preference singleton and the device-name lookup
        // both need it.
        loadPreferenceData();
    }

    public Context getGlobalContext() {
        return mContext;
    }

    private void loadPreferenceData() {

        String name = Utils.getInstance().getDeviceName(mContext);

        AppPreference.getInstance(mContext).setString(PrefKey.NAME_KEY, Utils.getInstance().capsString(name));
    }
}
