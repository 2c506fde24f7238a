package org.utils;

import android.os.AsyncTask;

/**
 * Starts the screens' AsyncTasks on the shared thread pool, so a download holds up no other task.
 */
public class MyAsync {

    public static void callAsync(AsyncTask<Void, Void, Void> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The same for the String-typed download task.
     */
    public static void callAsync2(AsyncTask<String, String, String> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
