/*
 * Themeable row that sends a message to a profile's user when tapped. The constructor reads
 * default icon tints from app colors, and onFinishInflate finds the label, icon and chevron and
 * applies those tints. Later, applyTheme recolors the icons and stores the theme's tints. refresh
 * fills the label with the user's first name and records the user id, and setGuideId records the
 * guide; the click listener passes both to SendMessageUtil with the tapped view's context. In the
 * layout editor the constructor returns early, leaving the activity null and the tints at 0.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.attendees.util.SendMessageUtil;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.AppThemeUtil;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public class SendMessageButtonView extends ChameleonGBLinearLayout {

    private final ObservableActivity activity;

    private TextView sendMessageButton;
    private ImageView sendMessageIcon;
    private ImageView sendMessageChevron;

    private int rowIconPrimary;
    private int rowIconSecondary;

    /**
     * Stays 0 until refresh is called, so a tap before then sends 0 as the user id.
     */
    private int userId;

    /**
     * Sent as 0 when setGuideId is never called.
     */
    private long guideId = 0;

    public SendMessageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            activity = null;
            return;
        }

        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);

        rowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary);
        rowIconSecondary = AppThemeUtil.getColor(context, R.color.row_icon_secondary);

    }

    private void setContent(User user) {
        String firstName = user.getFirstName();

        String messageText = getResources().getString(R.string.SEND_MESSAGE, firstName);
        sendMessageButton.setText(messageText);
        this.userId = user.getId();
    }

    private OnClickListener sendMessageClicklistener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SendMessageUtil.Companion.sendMessage(userId, guideId, v.getContext());
        }
    };


    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        // Null checks cover applyTheme running before onFinishInflate has found the icon views.
        if (sendMessageIcon != null) {
            sendMessageIcon.setColorFilter(theme.get(ThemeColor.ROW_ICON_PRIMARY));
        }

        if (sendMessageChevron != null) {
            sendMessageChevron.setColorFilter(theme.get(ThemeColor.ROW_ICON_SECONDARY));
        }
        // Stored so that, if the theme arrives before onFinishInflate, the tints applied there
        // come from the theme rather than the app defaults.
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sendMessageButton = (TextView) findViewById(R.id.message_button);
        sendMessageChevron = (ImageView) findViewById(R.id.row_chat_chevron);
        sendMessageIcon = (ImageView) findViewById(R.id.row_chat_icon);

        // The listener sits on the whole row rather than the label, so a tap anywhere on the row
        // sends.
        setOnClickListener(sendMessageClicklistener);

        sendMessageIcon.setColorFilter(rowIconPrimary);
        sendMessageChevron.setColorFilter(rowIconSecondary);
    }

    public void refresh(User user) {
        setContent(user);
    }

    public void setGuideId(long id) {
        this.guideId = id;
    }
}
