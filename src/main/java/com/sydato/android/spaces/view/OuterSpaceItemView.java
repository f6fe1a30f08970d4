/*
 * One row in a list of spaces, bound to a Space through bindObject; it shows the icon and name,
 * and shows the check mark and active text only when the bound space's uid matches the current
 * space. A tap switches to this space through a SwitchSpaceInteractor that reports back to this
 * view, and a finished switch posts SpaceDrawerCloseEvent. A long press opens that space's
 * settings and posts the same close event. While attached, the row listens for SpaceChangedEvent
 * to update its selected state.
 */
package com.sydato.android.spaces.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.theme.NotAppThemeThemeable;

import org.greenrobot.eventbus.ThreadMode;

public class OuterSpaceItemView extends LinearLayout implements Bindable<Space>, NotAppThemeThemeable, SwitchSpaceInteractor.SwitchSpaceListener {
    private TextView spaceName;
    private TextView activeSpaceText;
    private CheckmarkView check;
    private SpaceIconView icon;
    private Space space;

    public OuterSpaceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Uses the space bound at press time. Returning true consumes the long press so the click
        // listener does not also fire.
        setOnLongClickListener(view -> {
            SpaceSettingsActivity.start(context, space);
            new SpaceDrawerCloseEvent().post();
            return true;
        });
        // A new interactor is made for each tap, with this view as its listener.
        setOnClickListener(l -> new SwitchSpaceInteractor(getContext(), this).switchSpace(space));
    }

    /**
     * Needs bindObject to have run first, because a null space would throw here. Spaces are
     * matched by uid, not by object identity.
     */
    private void refreshSelected() {
        if (space.getUid().equals(SpacesManager.get().getCurrentSpace().getUid())) {
            check.setVisibility(VISIBLE);
            activeSpaceText.setVisibility(VISIBLE);
        } else {
            check.setVisibility(GONE);
            activeSpaceText.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        refreshSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.spaceIcon);
        spaceName = findViewById(R.id.spaceName);
        activeSpaceText = findViewById(R.id.activeSpaceText);
        check = findViewById(R.id.spaceSelectedCheck);
        icon.setCache(false);
        // The check starts visible; bindObject corrects it through refreshSelected.
        check.setVisibility(VISIBLE);
    }

    @Override
    public void onSpaceSwitchComplete(String spaceUid) {
        new SpaceDrawerCloseEvent().post();
    }

    @Override
    public void onCancelSSOFlow() {

    }

    @Override
    public void bindObject(Space space) {
        icon.setSpace(space);
        spaceName.setText(space.getName());
        // The field is set before refreshSelected, which reads it.
        this.space = space;

        refreshSelected();
    }
}
