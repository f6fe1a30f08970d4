package com.sydato.rest.requestqueue;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs queued {@link Request}s one after another on a single worker thread, in the order they were
 * queued. {@link Request#onPreExecute()} and the result callbacks run on the main thread. A request
 * whose {@link Request#execute()} answers {@link Response#retry()} is run again after a growing
 * delay, at most {@link #MAX_RETRIES} times, and then dropped. {@link #clear()} drops every request
 * that has not started yet, including those waiting for a retry.
 */
public class RequestQueue implements com.sydato.rest.RequestQueue {

    private static final String TAG = "RequestQueue";

    private static final int MAX_RETRIES = 5;
    private static final long FIRST_RETRY_DELAY_MS = 2000;
    private static final long MAX_RETRY_DELAY_MS = 60000;

    private static RequestQueue instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RequestQueue");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Bumped by {@link #clear()}; a request queued under an older generation is not run.
     */
    private final AtomicInteger generation = new AtomicInteger();

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    @Override
    public void queue(final Request<?, ?> request) {
        final int queuedGeneration = generation.get();
        runOnMainThread(() -> {
            if (queuedGeneration != generation.get()) {
                return;
            }
            request.onPreExecute();
            schedule(request, queuedGeneration, 0);
        });
    }

    /**
     * Drops every request that has not started running. A request already running finishes and
     * still gets its callback.
     */
    public void clear() {
        generation.incrementAndGet();
    }

    private void schedule(final Request<?, ?> request, final int queuedGeneration, final int attempt) {
        long delay = 0;
        if (attempt > 0) {
            delay = Math.min(FIRST_RETRY_DELAY_MS << (attempt - 1), MAX_RETRY_DELAY_MS);
        }
        worker.schedule(() -> run(request, queuedGeneration, attempt), delay, TimeUnit.MILLISECONDS);
    }

    private <R, E> void run(final Request<R, E> request, final int queuedGeneration, final int attempt) {
        if (queuedGeneration != generation.get()) {
            return;
        }
        final Response<R, E> response;
        try {
            response = request.execute();
        } catch (RuntimeException e) {
            Log.e(TAG, "Request " + request.getClass().getName() + " failed", e);
            return;
        }
        if (response == null) {
            Log.w(TAG, "Request " + request.getClass().getName() + " returned no response");
            return;
        }
        switch (response.getKind()) {
            case RETRY:
                if (attempt < MAX_RETRIES) {
                    schedule(request, queuedGeneration, attempt + 1);
                } else {
                    Log.w(TAG, "Request " + request.getClass().getName() + " dropped after " + attempt + " retries");
                }
                break;
            case SUCCESS:
                runOnMainThread(() -> request.onSuccess(response.getResult()));
                break;
            case ERROR:
                runOnMainThread(() -> request.onError(response.getError()));
                break;
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
