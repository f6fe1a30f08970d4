package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a {@link Task} on a background thread and delivers its result on the main thread, if the
 * listener still exists and no later task was started for it (tasks run side by side, so an
 * earlier one may finish last). Started from the main thread.
 */
public final class Tasks {

    private static final String TAG = "Tasks";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The task last started for each listener (held weakly, as a task may hold its listener's context). */
    private static final Map<Object, WeakReference<Task<?, ?>>> LATEST = new WeakHashMap<>();

    private Tasks() {
    }

    public static <LISTENER, RESULT> void executeTask(LISTENER listener, final Task<LISTENER, RESULT> task) {
        final WeakReference<LISTENER> listenerRef = new WeakReference<>(listener);
        LATEST.put(listener, new WeakReference<>(task));
        EXECUTOR.execute(() -> {
            final RESULT result;
            try {
                result = task.task();
            } catch (RuntimeException e) {
                Log.w(TAG, "Task failed", e);
                return;
            }
            MAIN.post(() -> {
                LISTENER l = listenerRef.get();
                if (l != null && LATEST.get(l).get() == task) {
                    task.action(l, result);
                }
            });
        });
    }
}
