/*
 * Adapts guide maps to the generic header spinner: each MapSpinnerItem wraps one GuideMap, uses
 * its name as title and compares by map id, so setSelectedItem can find a map's row through
 * items.indexOf even when given a new wrapper.
 */
package com.sydato.android.view;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.persistence.guide.GuideMap;

/** Header spinner listing a guide's maps. */
public class LegacyMapSpinner extends LegacyHeaderSpinner<LegacyMapSpinner.MapSpinnerItem> {

    /** One map; items of the same map (by id) are equal. */
    public static class MapSpinnerItem implements LegacyHeaderSpinner.Item {

        private final GuideMap map;

        public MapSpinnerItem(GuideMap map) {
            this.map = map;
        }

        public GuideMap getMap() {
            return map;
        }

        @Override
        public String getTitle() {
            return map.getName();
        }

        @Override
        public boolean equals(Object o) {
            // getId() is called with equals on the other item's id, so that id must not be null;
            // hashCode hashes the same id to stay consistent with equals.
            return o instanceof MapSpinnerItem && ((MapSpinnerItem) o).map.getId().equals(map.getId());
        }

        @Override
        public int hashCode() {
            return map.getId().hashCode();
        }
    }

    public LegacyMapSpinner(AppCompatSpinner spinner) {
        super(spinner);
    }
}
