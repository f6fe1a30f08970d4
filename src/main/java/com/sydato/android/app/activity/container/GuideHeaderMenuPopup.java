/*
 * Dropdown menu attached to a guide header button; its single checkbox row turns push messages on
 * or off for that guide. The constructor makes the popup the anchor's click listener. bind must
 * run before the first click, since it supplies the guide, activity and PushPreferences that the
 * row and the event handler read. A click measures the popup and places it right-aligned just
 * under the anchor. When an EventBus removal event names this guide's product, the popup
 * unregisters and closes the host activity.
 */
package com.sydato.android.app.activity.container;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.sydato.android.R;
import com.sydato.android.view.PopupView;
import com.sydato.persistence.PushPreferences;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.DisplayUtil;

import org.greenrobot.eventbus.ThreadMode;

public class GuideHeaderMenuPopup extends PopupView {
    private final ViewGroup container;
    private final LayoutInflater inflater;
    private Activity activity;
    private Guide guide;
    private PushPreferences pushPref;

    /**
     * The anchor's click opens the popup, and the container from PopupView is kept as a ViewGroup
     * so rows can be added.
     */
    public GuideHeaderMenuPopup(View anchor) {
        super(anchor);
        anchor.setOnClickListener(this);
        this.container = (ViewGroup) super.container;
        this.inflater = LayoutInflater.from(container.getContext());
    }

    @Override
    protected int getPopupResource() {
        return R.layout.guide_header_popup_container;
    }

    /**
     * Each call appends another push-toggle row to the container, and it replaces the guide and
     * preferences that the click handler and onEvent read.
     */
    public void bind(Guide guide, Activity activity) {
        this.activity = activity;
        this.guide = guide;
        this.pushPref = new PushPreferences(activity);
        popup.setAnimationStyle(R.style.Animations_DropDownDown);
        addGuidePushNotificationToggleMenuItem();
    }

    private void addGuidePushNotificationToggleMenuItem() {
        final MenuItem guidePushItem = addView(getContext().getString(R.string.GUIDE_PUSH_MESSAGES), true, isGuidePushMessageEnabled());
        guidePushItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the opposite of the saved setting for this guide id, then reads it back
                // so the checkbox shows the saved value.
                pushPref.setPushEnabled(!isGuidePushMessageEnabled(), guide.getGuideId());
                guidePushItem.setCheckboxCheck(isGuidePushMessageEnabled());
            }
        });
    }

    private MenuItem addView(String title, boolean addCheckBox, boolean checked) {
        // Inflated with attachToRoot false, so the root layout params apply, then added to the
        // container explicitly.
        View v = inflater.inflate(R.layout.guide_header_popup_row, container, false);
        MenuItem menuItem = new MenuItem(v);
        menuItem.title.setText(title);
        menuItem.setCheckboxCheck(checked);
        menuItem.setCheckboxVisibility(addCheckBox);
        container.addView(v);
        return menuItem;
    }

    private Context getContext() {
        return container.getContext();
    }

    /**
     * Reads the saved push setting for the bound guide's id, and needs bind to have run first.
     */
    private boolean isGuidePushMessageEnabled() {
        return pushPref.isPushEnabled(guide.getGuideId());
    }

    @Override
    public void onClick(View anchor) {
        // The position is computed from the anchor's location in its window, so it is passed to
        // showAtLocation as window coordinates.
        int[] popupPosition = calculatePopupPosition(anchor);
        popup.showAtLocation(super.anchor, Gravity.NO_GRAVITY, popupPosition[0], popupPosition[1]);
        popup.showAsDropDown(super.anchor);
    }

    private int[] calculatePopupPosition(View anchor) {
        int[] popupPosition = new int[2];
        int[] anchorPos = new int[2];
        super.anchor.getLocationInWindow(anchorPos);
        Context context = anchor.getContext();
        int anchorSize = context.getResources().getDimensionPixelOffset(
                R.dimen.header_menu_button_dimen);

        // Measure the content view to get its width
        popup.getContentView().measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = popup.getContentView().getMeasuredWidth();

        // Right align
        popupPosition[0] = anchorPos[0] + anchorSize - popupWidth - (int) (anchorSize * 0.2);

        // Bottom align, adjusting with padding
        int paddingTop = DisplayUtil.dpToPx(getContext(), 2);
        // Puts the top at the anchor's bottom edge raised by 2dp. With anchor y=100, size 48 and a
        // 4px result from dpToPx, this gives 144.
        popupPosition[1] = anchorPos[1] + anchorSize - paddingTop;
        return popupPosition;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated.Removed event) {
        // Called on the main thread, so the activity can be finished from here directly.
        if (event.productIdentifier.equals(guide.getProductIdentifier())) {
            EventBus.getDefault().unregister(this);
            activity.finish();
        }
    }

    /**
     * Keeps the row view together with its title and checkbox, so the toggle handler can update
     * the checkbox later.
     */
    private class MenuItem {
        private final View view;
        private final TextView title;
        private final AppCompatCheckBox checkbox;

        private void setCheckboxCheck(boolean value) {
            checkbox.setChecked(value);
        }

        private void setCheckboxVisibility(boolean isVisible) {
            checkbox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        private MenuItem(View view) {
            this.view = view;
            this.title = (TextView) view.findViewById(R.id.menuTitle);
            this.checkbox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
        }
    }

}
