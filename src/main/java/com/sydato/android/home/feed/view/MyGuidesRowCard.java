/*
 * A single-guide row card whose keyline can be indented to line up with its title text. Views are
 * found after inflation, and bindObject passes the card type and guide to the row view.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.MyGuidesRowItem;

public class MyGuidesRowCard extends HomeCard<MyGuidesRowItem> {

    private GuideFeedRowView guideView;
    private View keyline;
    private LinearLayout contentContainer;
    private TextView title;

    public MyGuidesRowCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMarginStart() {
        // These casts assume the layout gives contentContainer a FrameLayout parent and title a
        // LinearLayout parent.
        int containerOffset = ((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).getMarginStart();
        int titleOffset = ((LinearLayout.LayoutParams) title.getLayoutParams()).getMarginStart();

        // Gives the title text's distance from the card's start; for example, a 16 px container
        // margin plus an 8 px title margin gives 24.
        return containerOffset + titleOffset;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        guideView = (GuideFeedRowView) findViewById(R.id.guide);
        keyline = findViewById(R.id.keyline);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        title = (TextView) findViewById(R.id.title);
    }

    public void setKeylineMargin(boolean show) {
        // Passing false leaves the keyline's current margin in place rather than resetting it.
        if (show) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyline.getLayoutParams();
            params.leftMargin = getMarginStart();
            keyline.setLayoutParams(params);
        }
    }

    @Override
    public void bindObject(MyGuidesRowItem item) {
        guideView.setMethodType(item.getCardType());
        guideView.bindObject(item.getGuide());
    }
}
