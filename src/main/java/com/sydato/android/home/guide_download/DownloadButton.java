/*
 * Shows the download button for a guide: a label that reads download (with the bundle size),
 * cancel or view guide, plus a progress bar. Taps go to download(), which updates the label and
 * bar from the presenter's current state and then hands the action to DownloadButtonPresenter. The
 * presenter calls back into onCancel, onError, setProgress and the text setters as the download
 * moves on. bindObject and setVenue only forward to the presenter, so the presenter holds all
 * download state.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.databinding.DownloadButtonBinding;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

public class DownloadButton extends RelativeLayout implements Bindable<GuideDownloadData> {

    private DownloadButtonBinding binding;
    private DownloadButtonPresenter presenter;

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates and attaches the layout even in edit mode so the layout editor can render it;
        // the presenter is skipped there because its constructor casts the context to
        // DownloadGuideActivity.
        binding = DownloadButtonBinding.inflate(LayoutInflater.from(getContext()), this, true);

        if (isInEditMode()) {
            return;
        }

        presenter = new DownloadButtonPresenter(this);
    }

    /**
     * Reads isDownloading before handleDownloadAction changes it: a running download is about to
     * be cancelled, so the label goes back to download and the bar hides; otherwise the label
     * becomes cancel and the bar shows.
     */
    private void download() {
        binding.download.setText(
                getContext().getString(presenter.isDownloading() ?
                        R.string.DOWNLOAD :
                        R.string.CANCEL));
        binding.progressBar.setVisibility(
                presenter.isDownloading() ?
                        View.GONE :
                        View.VISIBLE);

        presenter.handleDownloadAction();
    }

    public ProgressBar getProgressBar() {
        return binding.progressBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }
    }

    @Override
    public void bindObject(GuideDownloadData data) {
        presenter.bindObject(data);
    }

    public void onCancel() {
        binding.progressBar.setVisibility(View.GONE);
        binding.progressBar.setProgress(0);
    }

    /**
     * Resets the bar through onCancel, then shows a long Snackbar anchored to this view.
     */
    public void onError() {
        onCancel();
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The click listener and the hidden, zeroed bar are set here because the layout's children
        // exist only once inflation has finished.
        binding.download.setOnClickListener(view -> download());

        binding.progressBar.setVisibility(View.GONE);
        binding.progressBar.setProgress(0);
    }

    /**
     * A size of 0 gives the plain download label; otherwise a bullet and the size from
     * Formatter.formatShortFileSize are appended in the button text colour passed through
     * ColorUtil.adjustAlpha with 0.6, so the size reads dimmer than the label.
     */
    public void setDownloadText(int bundleSize) {
        final String downloadText = getContext().getString(R.string.DOWNLOAD);
        if (bundleSize != 0) {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(downloadText);

            final String byteSize = " • " + Formatter.formatShortFileSize(getContext(), bundleSize);
            final int color = ColorUtil.adjustAlpha(AppThemeUtil.getColor(getContext(), R.color.button_primary_text), .6f);
            SpannableStringBuilder sizeBuilder = SpannableStringBuilder.valueOf(byteSize);
            sizeBuilder.setSpan(new ForegroundColorSpan(color), 0, sizeBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(sizeBuilder);

            binding.download.setText(builder);
        } else {
            binding.download.setText(downloadText);
        }
    }

    public void setDownloadedText() {
        binding.download.setText(getContext().getString(R.string.VIEW_GUIDE));
    }

    /**
     * Progress is a fraction scaled to the bar's percent value and truncated, e.g. 0.426 becomes
     * 42; Android N and later animate the change.
     */
    public void setProgress(float progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.progressBar.setProgress((int)(progress * 100), true);
        } else {
            binding.progressBar.setProgress((int)(progress * 100));
        }
    }

    public void setVenue(GuideVenue venue) {
        presenter.setVenue(venue);
    }
}
