/*
 * Row in the spaces list that starts adding a space. It binds no data, so bindObject is empty, and
 * its only behaviour is the click handler set up in the constructor.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.OuterSpaceAdapter;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.search.SpaceSearchActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.ui.theme.NotAppThemeThemeable;

public class AddSpaceItemView extends LinearLayout
        implements Bindable<OuterSpaceAdapter.AddSpace>, NotAppThemeThemeable {

    public AddSpaceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Posts the drawer close event before opening space search, so the drawer is dismissed
        // when the search screen appears.
        setOnClickListener(v -> {
            new SpaceDrawerCloseEvent().post();
            SpaceSearchActivity.start(v.getContext());
        });
    }

    @Override
    public void bindObject(OuterSpaceAdapter.AddSpace object) {
        // no binding
    }
}
