package com.sydato.android.app.activity.guide.details.poi;

import dagger.hilt.android.AndroidEntryPoint;

/** Details screen of one point of interest (the "id" extra) of a guide. */
@AndroidEntryPoint
public class PoiActivity extends Hilt_PoiActivity {

    /** The details type of a POI, see DetailsLayout.getContext. */
    private static final int TYPE_POI = 2;

    public PoiActivity() {
        super(TYPE_POI);
    }
}
