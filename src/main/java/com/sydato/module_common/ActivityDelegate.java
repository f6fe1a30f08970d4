package com.sydato.module_common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks of an activity that views, fragments and helpers hosted by it may want to hear
 * about without being the activity themselves. An {@link com.sydato.module_common.activity.ObservableActivity}
 * passes each of them to the delegates registered on its {@link Observable}.
 * <p>
 * The boolean callbacks answer whether the delegate handled the event; an event handled by one
 * delegate is not passed on to the next.
 */
public interface ActivityDelegate {

    /**
     * A result came back from an activity started for a result.
     *
     * @return true when the result was meant for this delegate and has been handled
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The back button was pressed.
     *
     * @return true when the delegate consumed the press, so the activity must not act on it
     */
    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * The activity has been created (its own onCreate has run up to here).
     */
    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onPostCreate(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    /**
     * A delegate that ignores every callback. Subclasses override the ones they care about.
     */
    abstract class Observer implements ActivityDelegate {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }

    /**
     * The delegates registered with an activity, in the order they were registered. Each callback
     * is passed to every delegate; a boolean callback stops at the first delegate that handles it.
     * <p>
     * Delegates may register or unregister (themselves or others) from inside a callback: a
     * callback goes to the delegates that were registered when it started.
     */
    class Observable implements ActivityDelegate {

        private final List<ActivityDelegate> delegates = new ArrayList<>();

        /**
         * Registering a delegate that is already registered does nothing, so it never hears a
         * callback twice.
         */
        public void register(ActivityDelegate delegate) {
            if (delegate != null && !delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(ActivityDelegate delegate) {
            delegates.remove(delegate);
        }

        private List<ActivityDelegate> snapshot() {
            return new ArrayList<>(delegates);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            for (ActivityDelegate delegate : snapshot()) {
                if (delegate.onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onBackPressed() {
            for (ActivityDelegate delegate : snapshot()) {
                if (delegate.onBackPressed()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onDestroy() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onDestroy();
            }
        }

        @Override
        public void onLowMemory() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onLowMemory();
            }
        }

        @Override
        public void onPause() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onPause();
            }
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onPostCreate(savedInstanceState);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onRestoreInstanceState(savedInstanceState);
            }
        }

        @Override
        public void onResume() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onResume();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onStart() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onStart();
            }
        }

        @Override
        public void onStop() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onStop();
            }
        }
    }
}
