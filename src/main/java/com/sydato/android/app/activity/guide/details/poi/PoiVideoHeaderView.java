package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.schedule.details.view.EventVideoHeaderView;

/** The video header of a session's details, on a details screen: as wide as it is laid out, 16:9 high. */
public class PoiVideoHeaderView extends EventVideoHeaderView {

    private static final float ASPECT_RATIO = 16f / 9f;

    public PoiVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.round(width / ASPECT_RATIO), MeasureSpec.EXACTLY));
    }
}
