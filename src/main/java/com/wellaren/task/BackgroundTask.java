/*
 * Each execute call builds a fresh AsyncTask and forwards its four callbacks to the abstract
 * methods, updating status around them. AsyncTask requires execute to be called on the main
 * thread. Calling execute twice on one object starts two AsyncTasks.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and the other callbacks on it. Tasks run one after
 * another, in the order they were started.
 */
public abstract class BackgroundTask {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Volatile because it is written on the main thread and may be read from others.
     */
    public volatile Status status = Status.PENDING;

    /**
     * The params go to AsyncTask, but doInBackground takes none, so they are ignored.
     */
    public final void execute(Void... params) {
        // Set before onPreExecute runs, so the status already reads RUNNING during it.
        this.status = Status.RUNNING;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                BackgroundTask.this.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... ignored) {
                return BackgroundTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                // Set before the subclass callback, so onPostExecute already sees FINISHED.
                BackgroundTask.this.status = BackgroundTask.Status.FINISHED;
                BackgroundTask.this.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                // AsyncTask calls this instead of onPostExecute when it is cancelled.
                BackgroundTask.this.status = BackgroundTask.Status.FINISHED;
                BackgroundTask.this.onCancelled();
            }
        }.execute(params);
    }

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract void onCancelled();
}
