/*
 * A footer button on a POI details screen that adds the POI to, or removes it from, the to-do
 * list. On attach it takes the details context from the view's Context, seeds the presenter with
 * the POI id when a local to-do item already exists, and listens for "ITEM" and "CONTENT"
 * broadcasts that redraw it. Clicks go to the presenter, which answers through showDialog,
 * dismissDialog, showEmptyTitleError and refresh. Colors start from resources and may be replaced
 * by applyTheme; they are read on each refresh.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.StateListDrawableUtil;

import java.util.HashSet;
import java.util.Set;

public class PoiActionFooterView extends RelativeLayout implements MessageListener,
        View.OnClickListener, AppThemeThemeable, PoiActionPresenter.View {

    /**
     * Text and background colors for the unselected and selected states, used by refresh and
     * createSelector.
     */
    @ColorInt private int buttonFooterText;
    @ColorInt private int buttonFooterTextSelected;
    @ColorInt private int buttonFooterBgd;
    @ColorInt private int buttonFooterBgdSelected;

    private final BroadcastMessageManager messageManager;

    private PoiDetailsContext context;
    private TextView textView;
    private FragmentManager fragmentManager;
    private PoiActionPresenter presenter;

    public PoiActionFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        messageManager = new BroadcastMessageManager(context);

        // The whole footer is the click target, not only the text view.
        setOnClickListener(this);

        buttonFooterText = ContextCompat.getColor(context, R.color.button_footer_text);
        buttonFooterTextSelected = ContextCompat.getColor(context, R.color.button_footer_text_selected);
        buttonFooterBgd = ContextCompat.getColor(context, R.color.button_footer_bgd);
        buttonFooterBgdSelected = ContextCompat.getColor(context, R.color.button_footer_bgd_selected);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs before the view is attached, so textView is set by the time refresh
        // uses it.
        textView = (TextView) this.findViewById(R.id.text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor nothing is wired up, so context, fragmentManager and presenter stay
        // null there.
        if (isInEditMode()) {
            return;
        }

        // The view must be inflated with a PoiDetailsContext whose base context is a
        // FragmentActivity; any other context makes these casts throw ClassCastException.
        context = (PoiDetailsContext) getContext();

        FragmentActivity baseContext = (FragmentActivity) context.getBaseContext();
        fragmentManager = baseContext.getSupportFragmentManager();

        // The set holds the POI's id only when a to-do item exists for this guide and POI pair;
        // for POI 42 with a saved item it is {42}, otherwise it is empty.
        Set<Long> localTodoIds = new HashSet<>();
        String guideId = String.valueOf(context.guide.getId());
        String poiId = String.valueOf(context.poi.getId());
        TodoItemWrapper todoItem = TodoItemWrapper.getTodoItemWrapper(context, BaseSessionState.getInstance(), guideId, poiId);
        if (todoItem != null) {
            localTodoIds.add(Long.parseLong(poiId));
        }

        GuideSet guideSet = GuideSet.get();
        // The model gets the guide-set entry matched by product identifier, a different Guide type
        // than the one held by the details context.
        Guide guide = guideSet.get(context.guide.getProductIdentifier());
        PoiActionModel model = new PoiActionModel(context, guide);

        presenter = new PoiActionPresenter(this, model, localTodoIds);

        // Listeners are registered before the first refresh, so a broadcast that arrives later
        // still redraws the footer.
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters the same two message types registered on attach, so a detached view no
        // longer refreshes.
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
    }

    @Override
    public void onClick(View v) {
        // The POI's id, title and location name are the item, content and tag for the to-do entry;
        // the tag is null when the POI has no location.
        Long itemId = context.poi.getId();
        String conent = context.getTitle();
        String tag = context.getLocation();

        presenter.onAddOrRemoveClick(itemId, conent, tag);
    }

    @Override
    public void showEmptyTitleError() {
        Toast.makeText(getContext(), R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissDialog() {
        // Finds the dialog already in the fragment manager; when none is showing there is nothing
        // to dismiss.
        DialogFragment dialog = TodoDialogFragment.getInstance(fragmentManager);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void refresh() {
        // POIs that do not allow adding hide the footer entirely and take no layout space.
        if (context.poi.getAllowAdd()) {

            setVisibility(View.VISIBLE);

            // The presenter's added state chooses the label, content description, icon, text color
            // and selected state together, so they always agree.
            boolean addInProgress = presenter.isAdded(context.poi.getId());

            textView.setText(context.getString(addInProgress ? R.string.INFO_REMOVE : R.string.INFO_TODO));
            this.setContentDescription(context.getString(addInProgress ? R.string.INFO_REMOVE : R.string.INFO_TODO));

            Drawable leftDrawable = DrawableUtil.tintColorInt(context, addInProgress ?
                            R.drawable.ic_check_encircled_24 :
                            R.drawable.ic_add_encircled_24,
                    addInProgress ? buttonFooterTextSelected : buttonFooterText);
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            textView.setTextColor(addInProgress ? buttonFooterTextSelected : buttonFooterText);

            setSelected(addInProgress);
            // The selector is rebuilt on each refresh so colors changed by applyTheme take effect.
            setBackground(createSelector());
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void showDialog(String title, String body) {
        TodoDialogFragment dialog = TodoDialogFragment.newInstance(fragmentManager, title, body);
        // The presenter is the dialog's listener, so the user's answer goes back to it and not to
        // this view.
        dialog.setListener(presenter);
        dialog.show(fragmentManager);
    }

    private Drawable createSelector() {
        // State lists match the first entry that fits, so the combined selected-and-pressed set
        // must come before the single states and the empty set comes last as the default. As
        // mapped, pressing does not change the color: selected gives the selected background and
        // anything else gives the normal one.
        return StateListDrawableUtil.fromStates(new int[][] {
                        new int[] { android.R.attr.state_selected, android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_selected },
                        new int[] { }
                },
                new int[] { buttonFooterBgdSelected, buttonFooterBgd, buttonFooterBgdSelected, buttonFooterBgd });
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only stores the colors; the footer looks the same until the next refresh.
        buttonFooterText = theme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        buttonFooterTextSelected = theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);
        buttonFooterBgd = theme.get(ThemeColor.BUTTON_FOOTER_BGD);
        buttonFooterBgdSelected = theme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);
    }

    public void onMessage() {
        // Any message from the registered types triggers a full redraw from the presenter's
        // current state.
        refresh();
    }
}
