package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on a looper after the looper has gone through a given number of passes. */
public class RecursiveLooper {

    private final Handler handler;
    private final Runnable task;

    public RecursiveLooper(Looper looper, Runnable task) {
        this.handler = new Handler(looper);
        this.task = task;
    }

    /** Re-posts itself until {@code passes} posts have run, then runs the task (passes <= 0 runs it on the first pass). */
    public void loop(final int passes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (passes <= 1) {
                    task.run();
                } else {
                    loop(passes - 1);
                }
            }
        });
    }
}
