package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.home.util.GBActionBarDrawerToggle;

/**
 * A DrawerLayout that survives the "pointerIndex out of range" IllegalArgumentException that
 * DrawerLayout's drag helper can throw on multi-touch; such an event is dropped instead.
 */
public class HackyDrawerLayout extends DrawerLayout {

    private GBActionBarDrawerToggle listener;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The toggle follows the drawer's moves and is asked first about back presses (see onKeyUp). */
    public void setListener(GBActionBarDrawerToggle listener) {
        if (this.listener != null) {
            removeDrawerListener(this.listener);
        }
        this.listener = listener;
        addDrawerListener(listener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null && listener.onBackPressed(this)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
