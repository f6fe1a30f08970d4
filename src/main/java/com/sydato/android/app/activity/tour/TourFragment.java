/*
 * Builds the tour overview screen. It inflates the overview container and gives it a numeric tour
 * id. The id comes from the fragment's "id" argument or, when none can be read, from the first
 * tour stored for the current guide.
 */
package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideTour;

import java.util.List;

/** Tour module screen: the overview (a TourOverviewContainerView) of the tour named by the "id" argument. */
public class TourFragment extends GuideFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TourOverviewContainerView view = (TourOverviewContainerView) inflater.inflate(R.layout.fragment_tour, container, false);
        // A missing or non-numeric id shows the guide's first tour, with that tour's tracks.
        String id = getArguments() != null ? getArguments().getString("id") : null;
        // Zero means no tour is chosen yet, and a failed parse leaves it at zero, so both "abc"
        // and "0" reach the fallback below.
        long tourId = 0;
        if (!TextUtils.isEmpty(id)) {
            try {
                tourId = Long.parseLong(id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (tourId == 0) {
            List<GuideTour> tours = Persistence.TOUR_PERSISTENCE.get(getGuide().getGuideId()).getGuideTours();
            // If the guide has no tours, tourId stays 0 and the view is given 0.
            if (!tours.isEmpty()) {
                tourId = tours.get(0).getId();
            }
        }
        view.setTourId(tourId);
        return view;
    }
}
