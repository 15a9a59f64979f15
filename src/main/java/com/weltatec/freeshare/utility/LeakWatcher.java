package com.weltatec.freeshare.utility;

import android.app.Activity;
import android.app.Application;

/**
 * Tiny wrapper to handle memory reference leak and its analysis.
 */

public class LeakWatcher {

    public static void installLeakWatcher(Application application) {

    }


    public static void analyzeReferenceLeak(Activity context) {

    }
}
