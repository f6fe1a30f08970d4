package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.model.Ratings;
import com.sydato.persistence.RatingPreferences;

/**
 * Dialog that shows the average rating of what a details screen shows and lets the user give
 * (or change) their own 1-5 star rating; yes rates, and the new totals go to the RefreshListener.
 */
public class RateDialogFragment extends YesNoDialogFragment implements GuideRateViewPresenter.Listener {

    public interface RefreshListener {
        void refresh(Ratings ratings);
    }

    private final RefreshListener refreshListener;
    private final GuideRateViewPresenter presenter;
    private final RatingPreferences ratingPreferences;
    private final DetailsContext context;
    private Ratings totalRating;
    private TextView averageView;
    private RatingBar userRatingView;

    public RateDialogFragment(RefreshListener refreshListener, RatingPreferences ratingPreferences,
                              DetailsContext context, Ratings totalRating) {
        this.refreshListener = refreshListener;
        this.ratingPreferences = ratingPreferences;
        this.context = context;
        this.totalRating = totalRating;
        this.presenter = new GuideRateViewPresenter(this, ratingPreferences, context);
    }

    /**
     * The constructor the framework restores the dialog with after a rotation or a restart. The
     * restored dialog has lost the screen it rates for, so it closes (see onCreate).
     */
    public RateDialogFragment() {
        refreshListener = null;
        ratingPreferences = null;
        context = null;
        presenter = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    protected AlertDialog.Builder createBuilder() {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        averageView = new TextView(requireContext());
        userRatingView = new RatingBar(requireContext());
        userRatingView.setNumStars(5);
        userRatingView.setStepSize(1f);
        userRatingView.setRating(Math.max(0, ratingPreferences.getUserRating(context.getType(), context.getId())));
        content.addView(averageView);
        content.addView(userRatingView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        showTotal();
        return super.createBuilder().setTitle(R.string.RATE_THIS).setView(content);
    }

    /** Sends the stars chosen in the dialog; nothing is sent while none are chosen. */
    public void rate() {
        int stars = userRatingView == null ? 0 : Math.round(userRatingView.getRating());
        if (stars > 0) {
            presenter.rate(stars);
        }
    }

    /** Shows new totals; {@code refresh} marks totals that answer this dialog's own rating. */
    @Override
    public void setTotalRating(Ratings ratings, boolean refresh) {
        totalRating = ratings;
        showTotal();
        if (refresh) {
            refreshListener.refresh(ratings);
            if (getDialog() != null) {
                dismiss();
            }
        }
    }

    @Override
    public void setUserRating(int userRating) {
        if (userRatingView != null) {
            userRatingView.setRating(Math.max(0, userRating));
        }
    }

    @Override
    public void onRatingFailed() {
        // The dialog stays open so that the user can try again.
    }

    private void showTotal() {
        if (averageView != null && totalRating != null) {
            averageView.setText(context.getString(R.string.AVERAGE_RATING,
                    totalRating.getAverageRating(), String.valueOf(totalRating.numRatings)));
        }
    }
}
