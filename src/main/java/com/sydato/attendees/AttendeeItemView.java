/*
 * Attendee row showing a user's display name, a title line and an avatar thumbnail.
 * onFinishInflate looks up the child views and decides once whether to load the small avatar.
 * setItem fills the views and does nothing for a null user. Subclasses reach the views and the
 * listener through protected fields.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.DisplayUtil;
import com.sydato.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendeeItemView extends ChameleonGBFrameLayout {
    /**
     * Callback set through setItemActionListener and kept in a protected field. This class only
     * stores it.
     */
    public interface ItemActionListener {
        void onSuccess();
        void onError();
    }

    protected boolean loadSmallImage = false;
    protected TextView nameView;
    protected TextView titleView;
    protected ImageView avatarView;
    protected ItemActionListener itemActionListener;

    public AttendeeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return;

        // The small image is used unless the connection is fast and the screen is extra-high
        // density; a fast connection on a lower-density screen still gets the small image. The
        // choice is fixed at inflation.
        this.loadSmallImage = (!NetworkUtil.isConnectedFast(getContext()) || ! DisplayUtil.isXHighDensityDisplay(getContext()));
        this.nameView       = (TextView) findViewById(R.id.name);
        this.titleView      = (TextView) findViewById(R.id.title);
        this.avatarView     = (ImageView) findViewById(R.id.avatar);
    }

    public void setItem(User user) {
        if (user != null) {
            nameView.setText(
                    UserUtil.getName(
                            getContext(),
                            user.getFirstName(),
                            user.getLastName()
                    )
            );
            setTitleView(user);
            ActionBarUtil.setAvatarThumbnail(
                    getContext(),
                    avatarView,
                    user.getAvatar(),
                    user.getFirstName(),
                    loadSmallImage
            );
        }
    }

    /**
     * Joins position, then company, with a comma, so position "Lead" and company "North" give
     * "Lead, North". With only one present, that one is shown alone. With neither, or with no app
     * profile, the line is hidden, so a reused view does not keep an earlier user's title.
     */
    private void setTitleView(User user) {
        if (user != null) {
            List<String> titles = new ArrayList<>();
            if (user.getAppProfile() != null) {
                if (!TextUtils.isEmpty(user.getAppProfile().getPosition())) {
                    titles.add(user.getAppProfile().getPosition());
                }
                if (!TextUtils.isEmpty(user.getAppProfile().getCompany())) {
                    titles.add(user.getAppProfile().getCompany());
                }
            }

            if (!titles.isEmpty()) {
                titleView.setText(TextUtils.join(", ", titles));
                titleView.setVisibility(VISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }
        }
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }
}
