/*
 * Map view for guide regions that treats two regions as the same by their ids, and marks the
 * selected region with the pin drawable.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideRegion;

public class IndoorMapView extends MapView<GuideRegion> {
    private final static ValueComparator<GuideRegion> COMPARATOR = new ValueComparator<GuideRegion>() {
        @Override
        public boolean areSame(GuideRegion value, GuideRegion otherValue) {
            // Two nulls count as the same. The same instance also counts as the same. Otherwise,
            // if either id is null, the regions differ, and non-null ids are compared with equals.
            if (value == null) {
                return otherValue == null;
            } else if (value == otherValue) {
                return true;
            } else if (value.getId() == null || otherValue.getId() == null) {
                return false;
            }
            return value.getId().equals(otherValue.getId());
        }
    };

    public IndoorMapView(Context context) {
        super(context);
        setComparator(COMPARATOR);
    }

    @Override
    protected Drawable getSelectedPinDrawable() {
        return getResources().getDrawable(R.drawable.pin);
    }
}
