/*
 * Shows a guide's average star rating and the user's own rating, and opens a rating dialog when
 * tapped. A GuideRateViewPresenter fetches both ratings after inflation, and only when rating is
 * enabled. It reports back through setTotalRating and setUserRating. The open RateDialogFragment
 * is tracked by the "RATE" tag and by a field that is cleared on dismiss. Yes/no callbacks dismiss
 * the dialog or submit the rating, and refresh updates the stars and re-reads the user rating.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.GuideRateViewPresenter;
import com.sydato.android.app.fragment.RateDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class OverallRatingView extends ChameleonGBRelativeLayout implements View.OnClickListener,
        YesNoDialogFragment.YesNoListener, YesNoDialogFragment.DismissListener, GuideRateViewPresenter.Listener,
        RateDialogFragment.RefreshListener {

    protected final DetailsContext context;
    private RatingBar starRatingView;
    private TextView textView;
    /**
     * Built once in the constructor and shared with the dialog, which starts from its total
     * rating.
     */
    private GuideRateViewPresenter presenter;
    private RateDialogFragment rateFragment;

    public OverallRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            this.context = null;
            return;
        }

        this.context = (DetailsContext) context;
        presenter = new GuideRateViewPresenter(this, new RatingPreferences(this.context), this.context);
        setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Assumes the details context wraps a FragmentActivity.
        FragmentManager fm = ((FragmentActivity) context.getBaseContext()).getSupportFragmentManager();

        // Reusing a fragment already tagged "RATE" prevents a second dialog on repeated taps.
        rateFragment = (RateDialogFragment) fm.findFragmentByTag("RATE");
        if (rateFragment == null) {
            rateFragment = new RateDialogFragment(this, new RatingPreferences(context), context, presenter.getTotalRating());
            rateFragment.setListener(this);
            rateFragment.setDismissListener(this);
            fm.beginTransaction().add(rateFragment, "RATE").commit();
        }
    }

    @Override
    public void onDismiss() {
        // Clearing the field stops setTotalRating from forwarding updates to a closed dialog.
        rateFragment = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // The text and star views are looked up only on this branch, so the presenter callbacks
        // that use them assume rating is enabled.
        if (this.context.isRatingEnabled())
        {
            textView = ((TextView) findViewById(R.id.text));
            starRatingView = ((RatingBar) findViewById(R.id.stars));
            presenter.fetchTotalRating();
            presenter.fetchUserRating();
        }
        else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onNegative() {
        // Assumes the dialog is open, since rateFragment is non-null only between onClick and
        // onDismiss.
        rateFragment.dismiss();
    }

    @Override
    public void onPositive() {
        rateFragment.rate();
    }

    @Override
    public void refresh(Ratings ratings) {
        // Passes false so a refresh shows no toast, then re-fetches the user's own rating.
        setTotalRating(ratings, false);
        presenter.fetchUserRating();
    }

    @Override
    public void setTotalRating(Ratings ratings, boolean toast) {
        starRatingView.setRating(ratings.getAverageRating());
        // Keeps an open dialog's totals in step with the stars.
        if (rateFragment != null) {
            rateFragment.setTotalRating(ratings, false);
        }
    }

    @Override
    public void setUserRating(int rating) {
        // A positive rating shows the change-rating text with the number, e.g. 4. Zero or less
        // shows the rate-this prompt with a spoken label that names the content type.
        if (rating > 0) {
            textView.setText(context.getString(R.string.CHANGE_RATING, rating));
        }
        else {
            textView.setText(R.string.RATE_THIS);
            textView.setContentDescription(context.getString(R.string.RATE_THIS_CONTENT_DESC, context.getType()));
        }
    }

    @Override
    public void onRatingFailed() {
        // Rating failures are ignored.
    }
}
