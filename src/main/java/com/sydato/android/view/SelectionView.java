package com.sydato.android.view;

import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;

/** Panel under the map naming the selected region; a tap on it opens the selection. */
public class SelectionView {

    public interface Listener {
        void onClick(RegionSelection selection);
    }

    private final View view;
    private final TextView title;
    private final TextView subtitle;
    private RegionSelection selection;
    private Listener listener;

    public SelectionView(View view) {
        this.view = view;
        this.title = (TextView) view.findViewById(R.id.selection_title);
        this.subtitle = (TextView) view.findViewById(R.id.selection_subtitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection != null && listener != null) {
                    listener.onClick(selection);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    /** Shows the hint to tap a region; taps do nothing until a region is selected. */
    public void showNoSelection() {
        selection = null;
        title.setText(R.string.MAP_SELECT_REGION);
        subtitle.setVisibility(View.GONE);
        show();
    }

    /** Names the region's location and its one link, or how many links it has. */
    public void setSelection(RegionSelection selection) {
        this.selection = selection;
        title.setText(selection.location == null ? "" : selection.location.getName());
        int count = selection.links.size();
        if (count == 0) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setText(count == 1 ? selection.links.get(0).getTitle()
                    : view.getContext().getString(R.string.MULTIPLE_ITEMS, count));
            subtitle.setVisibility(View.VISIBLE);
        }
    }
}
