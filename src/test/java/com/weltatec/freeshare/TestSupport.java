package com.weltatec.freeshare;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What several tests share: waiting for the app's background work, test file contents and the
 * transfer list's rows.
 */
public class TestSupport {

    /**
     * Runs the main looper until the condition holds, for ten seconds at most. Tasks run a few at
     * a time: under the Wi-Fi shadow, scan broadcasts follow each other and idle() would not end.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            for (int i = 0; i < 50 && !shadowOf(getMainLooper()).isIdle(); i++) {
                shadowOf(getMainLooper()).runOneTask();
            }
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * seed + i / 251);
        return data;
    }

    /** Each transfer row's name and progress, e.g. "a.jpg 100, ". */
    public static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.fileName)).getText()).append(' ')
                    .append(((ProgressBar) row.findViewById(R.id.fileProgress)).getProgress()).append(", ");
        }
        return text.toString();
    }
}
