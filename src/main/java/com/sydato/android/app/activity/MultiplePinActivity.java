/*
 * Choice dialog for several pins at once. The pins arrive serialized in the intent through Params.
 * SectionCreator groups them into one section per map id, using names looked up in the guide's
 * database session, and each section is added to the MultipleChoiceView. Tapping an item finishes
 * the dialog and drops that pin in the guide. The pin count is stored in onCreate so the
 * description built later in onPostCreate can show it.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.ListSectionData;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePinActivity extends MultipleChoiceActivity {

    //params

    public static class Params extends GuideParams {
        /**
         * Bundle key for the pin list, stored next to whatever the GuideParams base writes.
         */
        private final String PARAM_PINS = "PINS";

        private final ArrayList<Pin> pins;

        public Params(ArrayList<Pin> pins, int guideId) {
            super(guideId);
            this.pins = pins;
        }

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putSerializable(PARAM_PINS, pins);

            return bundle;
        }

        public Params(Bundle bundle) {
            super(bundle);

            // Unchecked cast that reads back the list toBundle stored under the same key.
            pins = (ArrayList<Pin>)bundle.getSerializable(PARAM_PINS);
        }
    }

    //end params

    //item/section definition

    private static class Item implements MultipleChoiceView.Item {
        private final Pin pin;
        private final String title;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public boolean hasSubtitle() {
            return false;
        }


        private Item(Pin pin, String title) {
            this.pin = pin;
            this.title = title;
        }

    }

    private class Section extends ListSectionData<Item> implements MultipleChoiceView.ContentData<Item> {

        private final String title;
        private final Guide guide;

        private Section(String title, Guide guide) {
            this.title = title;
            this.guide = guide;
        }

        @Override
        public void onItemClick(Item item) {
            // The activity finishes before the pin is dropped, and the drop still receives this
            // activity as its context.
            finish();
            item.pin.drop(guide.getGuideId(), MultiplePinActivity.this);
        }

    }

    private class SectionCreator {
        private final List<Pin> pins;
        private final DaoSession session;
        private final Guide guide;

        private SectionCreator(Params params, Context context) {
            guide = params.getGuide();
            session = guide.getDatabase(context).getSession();

            pins = params.pins;
        }

        /**
         * Builds one section per distinct map id. For example, pins on maps 3, 3 and 7 give two
         * sections, holding two items and one item. The map name is looked up only for the first
         * pin of each map.
         */
        private Collection<Section> createSections() {
            Map<Integer, Section> sectionMap = new HashMap<Integer, Section>();

            for (Pin pin : pins) {
                int mapId = pin.getMapId();
                if (!sectionMap.containsKey(mapId)) {
                    sectionMap.put(mapId, new Section(pin.getMapName(session), guide));
                }

                sectionMap.get(mapId).add(new Item(pin, pin.getLocationName(session)));
            }

            // HashMap values come back in no fixed order, so section order on screen does not
            // follow pin order.
            return sectionMap.values();
        }
    }

    //end item/section definition

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Params params = new Params(getIntent().getExtras());
        // Kept as a String and passed to getString as the format argument in getDialogDescription.
        // An empty pin list gives "0" and no sections.
        numItems = String.valueOf(params.pins.size());

        MultipleChoiceView callback = getMultipleChoiceView();

        Collection<Section> sections = (new SectionCreator(params, this)).createSections();
        for (Section s : sections) {
            callback.addSection(s.title, s);
        }
    }

    String numItems;

    protected String getDialogTitle() {
        return getString(R.string.MULTIPLE_ITEMS_TITLE);
    }

    protected String getDialogDescription() {
        // Depends on numItems having been set in onCreate, which runs before the base onPostCreate
        // calls this method.
        return getString(R.string.MULTIPLE_ITEMS, numItems);
    }

}
