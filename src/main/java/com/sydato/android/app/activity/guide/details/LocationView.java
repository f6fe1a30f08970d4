/*
 * Builds the location row of a detail screen when the context has a location string. If pins exist
 * and the coordinates are not both zero, a Google map fragment is put into the layout, centred on
 * the context's latitude and longitude, and tapping the location text drops the pins. Otherwise
 * the map frame is hidden and the plain location button drops the pins. The pin icon is tinted
 * with the secondary row-icon colour captured in applyTheme.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.mapview.GoogleLocationFragment;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.util.DrawableUtil;

import java.util.List;

public class LocationView extends ChameleonGBLinearLayout {
    private DetailsContext context;

    /**
     * Filled by applyTheme; it stays 0 if onFinishInflate runs before any theme is applied.
     */
    private int rowIconSecondary;

    private List<Pin> pins;

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        this.context = (DetailsContext) context;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The context is null only in edit mode, so the view also hides there.
        if (context == null || TextUtils.isEmpty(context.getLocation())) {
            setVisibility(GONE);
            return;
        }

        pins = context.getPins();
        String type = context.getType();
        // The row counts as enabled only when there are pins to drop.
        setEnabled(pins != null && !pins.isEmpty());

        FrameLayout mapFrame = (FrameLayout) findViewById(R.id.mapFrame);
        TextView locationButton = (TextView) findViewById(R.id.eventDetailsLocation);

        locationButton.setText(context.getLocation());
        // Builds a spoken label of the form "<LOCATION string>: <location>" for accessibility.
        String locationString = context.getResources().getString(R.string.LOCATION) + ": " + context.getLocation();
        locationButton.setContentDescription(locationString);

        // Only a point where both coordinates are exactly zero is rejected, e.g. lat 0 and lon
        // 12.5 still shows the map.
        if (pins != null && !pins.isEmpty() && (context.getLocationLat() != 0 || context.getLocationLon() != 0)) {
            LocationViewCompat locationMap = (LocationViewCompat) findViewById(R.id.locationMap);

            GoogleLocationFragment mapFragment = new GoogleLocationFragment();
            mapFragment.setLocation(90.0, 180.0);

            ((AppCompatActivity)context.getBaseContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.googleLocationView,
                            mapFragment, GoogleLocationFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commit();

            locationMap.initialize(context.getBaseContext(),mapFragment);

            // Only the types guide, poi and event centre the map; any other type leaves it at the
            // position set earlier.
            if (type.equals("guide")) {
                locationMap.setLocation(context.getLocationLat(), context.getLocationLon());
            }

            if (type.equals("poi")) {
                locationMap.setLocation(context.getLocationLat(), context.getLocationLon());
            }

            if (type.equals("event")) {
                locationMap.setLocation(context.getLocationLat(), context.getLocationLon());
            }

            TextView detailsLocationTextView = ((android.widget.TextView)findViewById(R.id.detailsLocation));
            detailsLocationTextView.setText(context.getLocation());
            String locHintString = context.getResources().getString(R.string.LOCATION) + ": " + context.getLocation();
            detailsLocationTextView.setContentDescription(locHintString);

            detailsLocationTextView.setOnClickListener(v -> {
                PinDropper pinDropper = new PinDropper(context.guide.getId(), getContext());
                pinDropper.dropPins(pins, getContext());
            });

            // With the map shown, the location text moves into the map frame, so the standalone
            // button is hidden.
            locationButton.setVisibility(GONE);
        } else {
            mapFrame.setVisibility(GONE);
            locationButton.setOnClickListener(v -> {
                PinDropper pinDropper = new PinDropper(context.guide.getId(), getContext());
                pinDropper.dropPins(pins, getContext());
            });
        }

        VectorDrawableCompat pinIcon = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_pin_24, null);
        pinIcon.setTint(rowIconSecondary);
        locationButton.setCompoundDrawablesWithIntrinsicBounds(pinIcon, null, null, null);
    }
}
