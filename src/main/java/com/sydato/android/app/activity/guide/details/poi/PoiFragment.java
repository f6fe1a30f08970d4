package com.sydato.android.app.activity.guide.details.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.DetailsLayout;
import com.sydato.module_common.fragment.GuideFragment;

/** The details of one point of interest (argument "id", a number or its text) as a fragment of a guide screen. */
public class PoiFragment extends GuideFragment {

    private static final int TYPE_POI = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DetailsContext context = DetailsLayout.getContext(requireActivity(), TYPE_POI, getGuide().getGuideId(), getPoiId());
        return DetailsLayout.inflate(context, inflater, container);
    }

    /** 0 (the guide's own details) when the argument is missing or not a number. */
    private long getPoiId() {
        Object id = getArguments() != null ? getArguments().get("id") : null;
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        try {
            return id != null ? Long.parseLong(id.toString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
