package com.sydato.android.network;

import android.os.AsyncTask;

import java.util.List;

/** Loads a list off the main thread and hands it to its listener on the main thread. */
public abstract class AsyncListLoader<T> extends AsyncTask<Void, Void, List<T>> {

    public interface Listener<T> {
        void onListLoaded(List<T> items);
    }

    private final Listener<T> listener;

    protected AsyncListLoader(Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<T> items) {
        if (listener != null) {
            listener.onListLoaded(items);
        }
    }
}
