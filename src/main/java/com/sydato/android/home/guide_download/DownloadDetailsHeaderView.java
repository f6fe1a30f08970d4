/*
 * Fills the guide download header from the bound guide: title, a start-date subtitle, icon, cover,
 * a preview pill and the bullet between pill and date. For guides with spaces it also shows the
 * preferred space's icon and name, but only when that space differs from the current one. Child
 * views are looked up once in onFinishInflate, so bindObject must only run after inflation.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.CoverImageView;
import com.sydato.android.home.view.GuideIconView;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.spaces.view.SpacePillView;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.DateUtil;

import org.joda.time.DateTimeZone;

public class DownloadDetailsHeaderView extends RelativeLayout implements Bindable<GuideDownloadData> {

    private TextView date;
    private GuideIconView guideIcon;
    private SpaceIconView spaceIcon;
    private CoverImageView cover;
    private SpacePillView spaceName;
    private TextView pill, title;
    private View bullet;
    private final SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());;

    public DownloadDetailsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindView() {
        title = (TextView) findViewById(R.id.guideTitle);
        date = (TextView) findViewById(R.id.guideDate);
        guideIcon = (GuideIconView) findViewById(R.id.guideImage);
        spaceIcon = (SpaceIconView) findViewById(R.id.spaceImage);
        cover = (CoverImageView) findViewById(R.id.cover);
        pill = (TextView) findViewById(R.id.pill);
        bullet = findViewById(R.id.bullet);
        spaceName = (SpacePillView) findViewById(R.id.spaceName);
    }

    private String makeDateString(HomeGuide guide) {
        // Both start and end dates are required, yet only the start date is formatted, converted
        // to the guide's own timezone; any missing value gives an empty string, which hides the
        // subtitle.
        if (guide != null && guide.getStartDate() != null && guide.getEndDate() != null) {
            return DateUtil.formatStartDate(DateUtil.builderTimeStringToDateTime(guide.getStartDate()).withZone(DateTimeZone.forID(guide.getTimezone())));
        } else {
            return "";
        }
    }

    private void setCover(HomeGuide guide) {
        cover.setImageSet(guide.getCover());
    }

    private void setLogo(HomeGuide guide) {
        ImageSet icon;

        // A non-empty raw icon is shown without a frame; otherwise the regular icon is drawn
        // inside one.
        if (guide.getIconRaw() != null && !guide.getIconRaw().isEmpty()) {
            icon = guide.getIconRaw();
            guideIcon.setImageHasFrame(false);
        } else {
            icon = guide.getIcon();
            guideIcon.setImageHasFrame(true);
        }

        guideIcon.setImageSet(icon);
    }

    private void setSubTitle(String subTitle) {
        // Empty or null text hides the view instead of leaving a blank line.
        date.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        date.setText(subTitle);
    }

    private void setTitle(String title) {
        this.title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        this.title.setText(title);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    public void bindObject(GuideDownloadData data) {
        HomeGuide guide = data.getGuide();

        String dateStr = makeDateString(guide);

        setTitle(guide.getName());
        setSubTitle(dateStr);

        setLogo(guide);
        setCover(guide);

        pill.setVisibility(guide.isPreview() ? VISIBLE : GONE);
        // The bullet separates pill and date, so it shows only when both are shown.
        bullet.setVisibility(guide.isPreview() && !TextUtils.isEmpty(dateStr) ? VISIBLE : GONE);

        if (guide.getSpaces() != null && !guide.getSpaces().isEmpty()) {
            Subspace currentSpace = SpacesManager.get().getCurrentSpace().toSubspace();
            // Picks the space the guide would open in from the guide and the extras' preferred
            // space.
            Subspace preferredSpace = spaceResolver.resolveOptimalSpace(guide, data.getDownloadExtras().getPreferredSpace());

            // No current space counts as a match, so the space badge stays hidden; e.g. current
            // "abc" and preferred "xyz" show both icon and name.
            boolean isCurrentSpace = (currentSpace == null || currentSpace.getUid().equals(preferredSpace.getUid()));

            spaceIcon.setVisibility(isCurrentSpace ? GONE : VISIBLE);
            spaceIcon.setImageSet(preferredSpace.getIconImage());
            spaceName.setVisibility(isCurrentSpace ? GONE : VISIBLE);
            spaceName.setSpace(preferredSpace);
        } else {
            // Guides without spaces never show the space badge.
            spaceIcon.setVisibility(GONE);
            spaceName.setVisibility(GONE);
        }
    }
}
