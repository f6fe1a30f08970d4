/*
 * Each change of the field's text is passed, with the guide, to a results view that the subclass
 * makes when setDatabase is called, and that view sits in a popup filling the window below the
 * bar. setDatabase must come before typing gives results, and setGuide before a result is picked.
 * open registers on the EventBus, so a picked MapSearchResult reaches onResultPicked, which opens
 * the match and then closes. close unregisters, clears the field and dismisses the popup.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.MapViewerFactory;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.MapSearchResult;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guideset.guide.Guide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Search field over a guide's maps, in the action bar; while open, its results show in a popup
 * below the bar, over the map, and a picked result opens its session, poi or the map showing the
 * location.
 */
public abstract class BaseMapSearchView extends LinearLayout {

    public interface Listener {
        void onOpen();
        void onClose();
    }

    private final EditText field;
    /**
     * Null until setDatabase; until then, text changes and showResults do nothing.
     */
    private BaseMapSearchResultsView resultsView;
    private final PopupWindow resultsPopup;
    private Guide guide;
    private Listener listener;
    /**
     * Guards open and close so that EventBus registration and listener calls happen once per
     * open/close pair; registering the same subscriber twice makes EventBus throw.
     */
    private boolean open;

    protected BaseMapSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        field = new EditText(context);
        field.setSingleLine(true);
        field.setHint(R.string.SEARCH_HINT);
        field.setTextAppearance(R.style.GuidebookWidget_TextFieldBoxSearch_Navbar);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (resultsView != null) {
                    resultsView.search(s.toString(), guide);
                }
            }
        });
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resultsPopup = new PopupWindow(context);
        resultsPopup.setWidth(LayoutParams.MATCH_PARENT);
        resultsPopup.setBackgroundDrawable(context.getDrawable(R.color.app_bgd));
    }

    /**
     * Called on every setDatabase call; the popup's content is replaced by the new view, so an
     * earlier view no longer gets text changes.
     */
    protected abstract BaseMapSearchResultsView makeResultsView(GuideDatabase database, Context context);

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public void setDatabase(GuideDatabase database) {
        resultsView = makeResultsView(database, getContext());
        resultsPopup.setContentView(resultsView);
    }

    /** Shows the results below the bar holding the field, down to the bottom of the screen. */
    private void showResults() {
        // Runs from a posted runnable, so by then the view may have closed or may no longer sit in
        // a bar.
        if (!open || resultsView == null || !(getParent() instanceof View)) {
            return;
        }
        View bar = (View) getParent();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Root view 2000 px tall, bar top at 100 in the window, bar 150 tall: popup height 2000 -
        // 100 - 150 = 1750, ending at the bottom of the root view.
        resultsPopup.setHeight(getRootView().getHeight() - at[1] - bar.getHeight());
        resultsPopup.showAsDropDown(bar);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(VISIBLE);
        // Once the field is laid out in the bar.
        post(this::showResults);
        field.requestFocus();
        // Registering here rather than in the constructor means picks arrive only while the search
        // is open.
        EventBus.getDefault().register(this);
        if (listener != null) {
            listener.onOpen();
        }
    }

    public void close() {
        if (!open) {
            return;
        }
        open = false;
        EventBus.getDefault().unregister(this);
        // Clearing the text also fires afterTextChanged with an empty query, which clears the
        // shown results.
        field.setText("");
        resultsPopup.dismiss();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Subscribe
    public void onResultPicked(MapSearchResult result) {
        Context context = getContext();
        // Needs setGuide to have been called first, since guide is dereferenced here.
        int guideId = guide.getGuideId();
        switch (result.type) {
            case EVENT:
                openDetails(EventDetailsActivity.class, guideId, result.id);
                break;
            case POI:
                openDetails(PoiActivity.class, guideId, result.id);
                break;
            case LOCATION:
                MapViewerFactory.getViewer(guideId).viewMap(
                        new MapParams(result.mapId, guideId).setLocationId(result.locationId), context);
                break;
        }
        // Every pick, whatever its type, ends the search.
        close();
    }

    /** The details screens take the id as a String extra. */
    private void openDetails(Class<?> activity, int guideId, long id) {
        Intent intent = new Intent(getContext(), activity);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra("id", String.valueOf(id));
        getContext().startActivity(intent);
    }
}
