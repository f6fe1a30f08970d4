/*
 * Builds the home screen of menu cards: a cover image, a blurred copy of it, and a vertical list
 * of cards. The constructor reads the guide id and product identifier from the hosting activity's
 * intent, then creates the card provider for that guide. onFinishInflate binds the views, fills
 * the list adapter once, and waits for the first pre-draw to learn the blur view's size before
 * loading the blurred cover. Each attach reloads the sharp cover. If the guide is not among the
 * downloaded guides, both images fall back to the placeholder drawable.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.BlurTransformation;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.List;

public class MenuItemCardHomeView extends FrameLayout {
    /**
     * Built from guideId in the constructor, so the intent extras must be read before it is
     * created.
     */
    private final MenuItemCardProvider provider;
    private final ObservableActivity activity;

    private ImageView coverImageView;
    private ImageView blurCoverImageView;
    private RecyclerView cardsView;
    private MenuItemCardAdapter adapter;

    private String productIdentifier;

    /**
     * Stays 0 when there is no intent, no extras or no guide, or when parsing fails.
     */
    private long guideId = 0;
    /**
     * Both sizes stay 0 until the first pre-draw measures the blur view.
     */
    private int blurImageWidth = 0;
    private int blurImageHeight = 0;

    public MenuItemCardHomeView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Resolves the hosting activity from a context that may be wrapped; the activity must be
        // an ObservableActivity or the cast throws.
        this.activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        // Must run before the provider is created, since the provider takes guideId.
        this.extractIntentExtras();
        this.provider = new MenuItemCardProvider(guideId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach, so the sharp cover is reloaded each time the view returns to the
        // window.
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (this.isInEditMode()) {
            return;
        }

        coverImageView = (ImageView) this.findViewById(R.id.coverImageView);
        blurCoverImageView = (ImageView) this.findViewById(R.id.blurCoverImageView);
        cardsView = (RecyclerView) this.findViewById(R.id.cardsView);
        cardsView.setLayoutManager(new LinearLayoutManager(getContext()));
        setCardContent();

        // Measured sizes are 0 before layout, so the blur waits for the first pre-draw. The
        // listener removes itself so it runs once, and returning true lets that frame draw.
        blurCoverImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                blurCoverImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                blurImageWidth  = blurCoverImageView.getMeasuredWidth();
                blurImageHeight = blurCoverImageView.getMeasuredHeight();
                setBlurCoverImage();

                return true;
            }
        });
    }

    private void extractIntentExtras() {
        if (activity.getIntent() == null) return;

        final Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // Any RuntimeException from reading the params is printed. If it is thrown before the
            // assignments, guideId stays 0 and productIdentifier stays null.
            try {
                final GuideParams guideParams = new GuideParams(extras);
                final Guide guide = guideParams.getGuide();
                guideId = guide != null ? guide.getGuideId() : 0;
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            } catch (final RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void refresh() {
        setCoverImage();
    }

    /**
     * The blur and resize both use the measured size. A real cover gets the default blur, while
     * the placeholder gets a blur with its own extra parameters.
     */
    private void setBlurCoverImage() {
        final int imageDefault = R.drawable.cover_placeholder;

        final GuideSet guideSet = GuideSet.get();
        // guideId is narrowed to int for this lookup; a guide that is not downloaded gives a null
        // URI and the placeholder branch.
        final Guide guide = guideSet.getDownloadedWithId((int) guideId);
        final Uri coverUri = guide == null ? null : GuideBundleFactory
                .get(productIdentifier, getContext())
                .getFileUri(guide.getSummary().getCoverPath());

        if (coverUri != null) {
            Picasso.with(getContext())
                    .load(coverUri)
                    .transform(new BlurTransformation(getContext(), blurImageWidth, blurImageHeight))
                    .resize(blurImageWidth, blurImageHeight)
                    .centerCrop()
                    .placeholder(imageDefault)
                    .into(blurCoverImageView);
        } else {
            Picasso.with(getContext())
                    .load(imageDefault)
                    .transform(new BlurTransformation(getContext(), blurImageWidth, blurImageHeight, .4f, 25f))
                    .resize(blurImageWidth, blurImageHeight)
                    .centerCrop()
                    .placeholder(imageDefault)
                    .into(blurCoverImageView);
        }
    }

    private void setCardContent() {
        // Cards are generated once at inflation; reattaching refreshes only the cover, not the
        // list.
        List<MenuItemCard> cardList = provider.generateCards();
        adapter = new MenuItemCardAdapter(cardList);
        cardsView.setAdapter(adapter);
    }

    private void setCoverImage() {
        final int imageDefault = R.drawable.cover_placeholder;

        final GuideSet guideSet = GuideSet.get();
        final Guide guide = guideSet.getDownloadedWithId((int) guideId);
        final Uri coverUri = guide == null ? null : GuideBundleFactory
                .get(productIdentifier, getContext())
                .getFileUri(guide.getSummary().getCoverPath());

        // fit() waits for the view's measured size, so no sizes need to be known here, unlike the
        // blurred copy.
        if (coverUri != null) {
            Picasso.with(getContext())
                    .load(coverUri)
                    .fit()
                    .centerCrop()
                    .placeholder(imageDefault)
                    .into(coverImageView);
        } else {
            Picasso.with(getContext())
                    .load(imageDefault)
                    .fit()
                    .centerCrop()
                    .placeholder(imageDefault)
                    .into(coverImageView);
        }
    }
}
