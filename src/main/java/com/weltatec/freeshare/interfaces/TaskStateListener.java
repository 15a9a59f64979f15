/*
 * HotspotHelper forwards its task's start, progress and completion result here.
 */
package com.weltatec.freeshare.interfaces;

public interface TaskStateListener {
    void onTaskStart();

    void currentProgress(int percentage);

    void onTaskCompleted(Object result);
}
