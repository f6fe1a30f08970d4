/*
 * A row for picking a session location. It shows the chosen location's name and, when there is
 * one, its address, or a placeholder label when nothing is chosen. Tapping the row opens
 * LocationSelectionActivity for a result through the ObservableActivity passed to
 * setObservableActivity, with an observer that stores the returned location. The clear button
 * drops the selection. Every change goes through update, which swaps the clear and chevron icons
 * and recolours the name.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

public class SessionLocationView extends ChameleonGBFrameLayout {
    protected ImageView clear;
    protected ImageView chevron;
    protected TextView name;
    protected TextView description;
    protected View location;
    protected Location selectedLocation;

    /**
     * Must be set before a tap can open the picker; while it is null, tapping the row does
     * nothing.
     */
    private ObservableActivity activity;

    public SessionLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void clear() {
        selectedLocation = null;
        update();
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    protected void locationClick() {
        if (this.activity != null) {
            // The observer is registered before the picker starts so that the result can reach it.
            // It unregisters itself once it handles a matching result.
            this.activity.activityObservable.register(activityDelegate);
            LocationSelectionActivity.startForResult(this.activity, selectedLocation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        clear = (ImageView) findViewById(R.id.clear);
        chevron = (ImageView) findViewById(R.id.chevron);
        name = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        location = findViewById(R.id.location);

        setOnClickListener(v -> locationClick());
        clear.setOnClickListener(v -> clear());
    }

    protected void setLocationText(String name, String address, boolean hasLocation) {
        this.name.setText(name);
        this.description.setText(address);
        final int nameTextColorId;
        // A selected location uses the main text colour for its name, and the placeholder uses the
        // sub text colour.
        if (hasLocation) {
            nameTextColorId = R.color.app_bgd_text_main;
        } else {
            nameTextColorId = R.color.row_text_sub;
        }
        final int nameTextColor = ContextCompat.getColor(getContext(), nameTextColorId);
        this.name.setTextColor(nameTextColor);
    }

    public void setObservableActivity(ObservableActivity activity) {
        this.activity = activity;
    }

    /**
     * Accepts null, which shows the placeholder state in the same way as clear().
     */
    public void setSelectedLocation(@Nullable Location selectedLocation) {
        this.selectedLocation = selectedLocation;
        update();
    }

    /**
     * Needs onFinishInflate to have run, since it uses the child views. With no selection, the
     * clear icon is hidden, the chevron is shown and the name reads the LOCATION string. With a
     * selection the icons swap and the location's name is shown.
     */
    protected void update() {
        clear.setVisibility(selectedLocation == null ? GONE : VISIBLE);
        chevron.setVisibility(selectedLocation == null ? VISIBLE : GONE);

        // The description is shown only when the address object exists and its address text is
        // non-empty.
        final boolean hasAddress = (selectedLocation != null)
                && (selectedLocation.getAddress() != null)
                && !TextUtils.isEmpty(selectedLocation.getAddress().getAddress());
        description.setVisibility(hasAddress ? VISIBLE : GONE);

        final String name = (selectedLocation == null) ?
                getResources().getString(R.string.LOCATION) :
                selectedLocation.getName().getWithDefaultLocale();
        final String address = (hasAddress) ? selectedLocation.getAddress().getAddress() : "";
        final boolean hasLocation = (selectedLocation != null);

        setLocationText(name, address, hasLocation);
    }

    private ActivityDelegate.Observer activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result for the location request is consumed. Anything else returns false,
            // so the result is not marked as handled here.
            if (requestCode == LocationSelectionActivity.LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                activity.activityObservable.unregister(this);

                // The picker returns the chosen Location as a parcelable extra under the key
                // "location".
                selectedLocation = data.getParcelableExtra("location");

                update();
                return true;
            }
            return false;
        }
    };
}
