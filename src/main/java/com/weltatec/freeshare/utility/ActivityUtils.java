/*
 * Opens another activity of the app through one lazily created shared instance, replacing the
 * platform's default window animation with the app's zoom enter and exit animations.
 */
package com.weltatec.freeshare.utility;

import android.app.Activity;
import android.content.Intent;

import com.weltatec.freeshare.R;

public class ActivityUtils {
    private static ActivityUtils activityUtils = null;

    public static ActivityUtils getInstance() {
        if (activityUtils == null) {
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    /**
     * Starts the given activity with the app's zoom transition.
     */
    public void invokeActivity(Activity activity, Class<?> tClass) {
        activity.startActivity(new Intent(activity, tClass));
        // This has to come right after startActivity, so the zoom animations apply to the
        // transition that call just began.
        activity.overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit);
    }
}
