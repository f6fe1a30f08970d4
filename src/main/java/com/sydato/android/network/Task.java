package com.sydato.android.network;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A piece of background work with a result. {@link #onPreExecute()} runs on the queuing thread,
 * {@link #execute()} on a background thread, and {@link #onPostExecute()} on the main thread once
 * execute has returned, with the returned value in {@link #getResult()}.
 * <p>
 * {@link #cancel()} only marks the task: execute checks {@link #isCancelled()} and may stop early,
 * returning what it has so far (onPostExecute still runs) or throwing {@link Cancelled} (then
 * onPostExecute does not run). A task runs once.
 */
public abstract class Task<T> {

    /**
     * Thrown by {@link #execute()} to give up without a result.
     */
    public static class Cancelled extends Exception {

        public Cancelled() {
            super("Task cancelled");
        }
    }

    private final AtomicBoolean queued = new AtomicBoolean(false);
    private volatile boolean cancelled = false;
    private volatile T result;

    /**
     * The work, run on a background thread.
     */
    protected abstract T execute() throws Cancelled;

    /**
     * Runs on the queuing thread before the work is handed to the background.
     */
    protected void onPreExecute() {
    }

    /**
     * Runs on the main thread after {@link #execute()} returned.
     */
    protected void onPostExecute() {
    }

    /**
     * What {@link #execute()} returned; null before it finished.
     */
    public T getResult() {
        return result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Asks the task to stop; see the class comment.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs the task alongside other tasks.
     */
    public void queue() {
        start(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the task after the tasks queued serially before it have finished.
     */
    public void queueSerial() {
        start(AsyncTask.SERIAL_EXECUTOR);
    }

    private void start(Executor executor) {
        if (!queued.compareAndSet(false, true)) {
            throw new IllegalStateException("A task can be queued only once");
        }
        onPreExecute();
        new Runner().executeOnExecutor(executor);
    }

    @SuppressWarnings("deprecation")
    private class Runner extends AsyncTask<Void, Void, Boolean> {

        /**
         * @return whether execute returned (false when it threw {@link Cancelled})
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                result = Task.this.execute();
                return true;
            } catch (Cancelled e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean finished) {
            if (finished) {
                Task.this.onPostExecute();
            }
        }
    }
}
