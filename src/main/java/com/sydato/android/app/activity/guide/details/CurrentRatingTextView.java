/*
 * Text view that shows a ratings summary. It stays hidden after inflation, except in the layout
 * editor, and fades in over 300 ms when setText(Ratings) receives data; applyTheme sets its
 * sub-text colour.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.android.R;
import com.sydato.android.model.Ratings;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class CurrentRatingTextView extends AppCompatTextView implements AppThemeThemeable {
    public CurrentRatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setTextColor(theme.get(ThemeColor.LAYER_TEXT_SUB));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            // INVISIBLE rather than GONE keeps the view's space reserved, so the layout does not
            // shift when ratings arrive.
            setVisibility(INVISIBLE);
        }
    }

    public void setText(Ratings ratings) {
        setVisibility(VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        float averageRating = ratings.getAverageRating();
        // The singular string is used only when exactly one rating exists, otherwise the plural
        // one; both get the average and the count, e.g. 4.5 and 1 versus 4.5 and 12.
        setText(ratings.numRatings == 1
                ? getContext().getString(R.string.EVENT_CURRENT_RATING_ONE, averageRating, ratings.numRatings)
                : getContext().getString(R.string.EVENT_CURRENT_RATING_OTHER, averageRating, ratings.numRatings)
        );

        setContentDescription(getContext().getString(R.string.AVERAGE_RATING, averageRating, ratings.numRatings));
    }
}
