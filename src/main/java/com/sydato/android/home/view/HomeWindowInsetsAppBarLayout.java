/*
 * App bar layout that sets its top padding to the system window top inset each time insets are
 * applied, sets the other three paddings to zero, and leaves the insets unconsumed.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

public class HomeWindowInsetsAppBarLayout extends HomeAppBarLayout {
    public HomeWindowInsetsAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);

            return insets;
        });
    }
}
