/*
 * Binds one drawer menu row's data to its child views: the constructor looks up the title,
 * subtext, right indicator, badge and icon views inside a MenuItemView once, and bindItem copies a
 * DefaultFolderItem into them, hiding any part whose value is missing. Selection is driven by the
 * left indicator resource: a positive value marks the row activated and selected, bolds the title
 * and asks the container for the selected title colour.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.ui.util.SdkUtil;

public class MenuItem {

    private final MenuItemView container;
    private final TextView textView;
    private final TextView subTextView;
    private final ImageView rightIndicatorView;
    private final TextView badge;
    private final ImageView icon;

    public MenuItem(MenuItemView container) {
        this.container = container;
        // Each child view is looked up once here, so the layout behind a MenuItemView must contain
        // all five ids; bindItem and the badge methods use these references directly.
        this.textView = (TextView) container.findViewById(R.id.text);
        this.subTextView = (TextView) container.findViewById(R.id.subtext);
        this.rightIndicatorView = (ImageView) container.findViewById(R.id.right_indicator);
        this.badge = (TextView) container.findViewById(R.id.badge);
        this.icon = (ImageView) container.findViewById(R.id.menuItemIcon);
    }

    public void bindItem(DefaultFolderItem item) {
        // The icon resource object applies itself to the view through its set method; a null one
        // hides the icon instead.
        if(item.getIconResource() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            item.getIconResource().set(icon);
        }

        if (item.getText() == null){
            textView.setText("");
        } else {
            textView.setText(item.getText());
        }

        // TextUtils.isEmpty treats both null and "" as missing, so an empty subtext hides the view
        // rather than leaving a blank line.
        if (TextUtils.isEmpty(item.getSubText())){
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(item.getSubText());
        }

        if(item.getRightIndicator() == null) {
            rightIndicatorView.setVisibility(View.GONE);
        } else {
            rightIndicatorView.setVisibility(View.VISIBLE);
            item.getRightIndicator().set(rightIndicatorView);
        }

        // Must run after the title text is set above, because updateSelectedUI reads the text back
        // from textView and sets it again.
        updateSelectedUI(item.getLeftIndicatorResource());
        handleBadge(item.getBadgeText());
    }

    public void handleBadge(String badgeText) {
        if (TextUtils.isEmpty(badgeText)) {
            hideBadge();
        } else {
            showBadge(badgeText);
        }
    }

    public void hideBadge() {
        badge.setVisibility(View.GONE);
    }

    public void showBadge(String badgeText) {
        badge.setVisibility(View.VISIBLE);
        badge.setText(badgeText);
    }

    public void updateSelectedUI(int indicatorRes) {
        container.setActivated(indicatorRes > 0);
        // toString drops any spans from an earlier bold pass, so binding an unselected item after
        // a selected one leaves plain text.
        CharSequence text = textView.getText().toString();
        if(indicatorRes > 0) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            CharacterStyle boldPlatform;
            // When SdkUtil.isLollipop() holds, the medium sans-serif family gives the emphasis;
            // otherwise a bold style span is used.
            if (SdkUtil.isLollipop()) {
                boldPlatform = new TypefaceSpan("sans-serif-medium");
            } else {
                boldPlatform = new StyleSpan(Typeface.BOLD);
            }

            spannableString.setSpan(boldPlatform, 0, spannableString.length(), 0);
            textView.setText(spannableString);
        }
        else {
            textView.setText(text);
        }
        container.setSelected(indicatorRes > 0);
        container.setTitleSelected((indicatorRes > 0), textView);
    }
}
