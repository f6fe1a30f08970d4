/*
 * Keeps the action bar of a ContainerActivity in line with a TitleViewPresenter built from the
 * stored menu items of the activity's guide. refresh() may be called from any thread, because it
 * posts the update to the main looper. There refreshImmediate() applies the icon, the navigation
 * mode and the title, then posts a ContainerTitleViewSetEvent.
 */
package com.sydato.android.view;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.TitleViewPresenter;
import com.sydato.android.home.event.ContainerTitleViewSetEvent;
import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.Persistence;

@SuppressWarnings("ConstantConditions")
public class TitleView {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static TitleView create(ContainerActivity activity) {

        TitleViewPresenter presenter = new TitleViewPresenter(
            Persistence.MENU_ITEMS_PERSISTENCE.get(activity.guideId)
        );

        ActionBar actionBar = activity.getSupportActionBar();
        return new TitleView(presenter, actionBar);
    }

    private final TitleViewPresenter presenter;
    private final ActionBar actionBar;
    /**
     * One shared Runnable, so every refresh() call posts the same instance and each posting runs
     * the update once.
     */
    private final Runnable refresh = () -> refreshImmediate();

    private TitleView(TitleViewPresenter presenter, ActionBar actionBar) {
        this.presenter = presenter;
        this.actionBar = actionBar;
    }

    public void refresh() {
        UI_HANDLER.post(this.refresh);
    }

    private void refreshImmediate() {

        TitleViewItem item = presenter.getItem();

        if (item.icon == null) {
            actionBar.setDisplayShowHomeEnabled(false);
        } else {
            actionBar.setDisplayShowHomeEnabled(true);
            item.icon.set(actionBar);
        }

        actionBar.setNavigationMode(item.actionBarNavMode);

        if (item.title == null) {
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            // In list navigation mode a non-null title is not applied, and the title-display flag
            // stays as it was.
            if (item.actionBarNavMode != ActionBar.NAVIGATION_MODE_LIST) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(item.title);
            }
        }

        new ContainerTitleViewSetEvent().post();
    }
}
