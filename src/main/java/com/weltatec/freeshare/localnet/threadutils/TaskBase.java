package com.weltatec.freeshare.localnet.threadutils;

import android.os.AsyncTask;

/**
 * Maps AsyncTask callbacks to abstract hooks. onTaskStart, currentProgress and onTaskComplete run
 * on the main thread, and onTaskExecute runs in the background.
 */
public abstract class TaskBase extends AsyncTask<Object, Integer, Object> {

    public abstract void onTaskStart();

    public abstract Object onTaskExecute(Object... params);

    public abstract void currentProgress(int value);

    public abstract void onTaskComplete(Object obj);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onTaskStart();
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return onTaskExecute(objects);
    }

    @Override
    protected void onProgressUpdate(Integer... value) {
        super.onProgressUpdate(value);
        // Only the first value of each publishProgress call is forwarded.
        currentProgress(value[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        onTaskComplete(result);
    }
}
