/*
 * Choice dialog for a selected region that has several links. The intent carries the guide and a
 * serialized RegionSelection. The links are grouped by key into one sorted section each, and
 * tapping a link opens it and closes the dialog.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.controller.RegionLink;
import com.sydato.android.model.ListSectionData;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MultipleLinksActivity extends MultipleChoiceActivity {

    private class Section extends ListSectionData<RegionLink> implements MultipleChoiceView.ContentData<RegionLink> {
        private Section(List<RegionLink> items) { super(items); }

        /**
         * Opens the link for this guide, then finishes so the dialog does not stay behind the
         * opened screen.
         */
        public void onItemClick(RegionLink item) {
            item.open(guide.getGuideId(), MultipleLinksActivity.this);
            MultipleLinksActivity.this.finish();
        }
    }

    private Guide guide;
    private RegionSelection selection;

    @Override
    protected String getDialogTitle() { return selection.location.getName(); }

    @Override
    protected String getDialogDescription() {
        return getString(R.string.MULTIPLE_ITEMS, selection.links.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // guide and selection must be set here because the base onPostCreate calls getDialogTitle
        // and getDialogDescription, which read selection.
        guide = new GuideParams(getIntent().getExtras()).getGuide();
        selection = (RegionSelection)getIntent().getSerializableExtra("selection");

        // Create a new section for each key...
        Map<String, List<RegionLink>> linkMap = selection.getLinkMap(this);
        for(String key : linkMap.keySet()) {
            List<RegionLink> links = linkMap.get(key);
            // Sorts the list taken from the map in place, using RegionLink's natural ordering.
            Collections.sort(links);

            getMultipleChoiceView().addSection(key, new Section(links));
        }
    }

}
