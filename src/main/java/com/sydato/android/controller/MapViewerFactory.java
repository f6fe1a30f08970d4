package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.model.MapParams;

/** Picks how a guide's interactive (image) maps are shown: the in-app map screen, MapActivity. */
public final class MapViewerFactory {

    /** Shows one map of a guide, optionally with a location selected (see {@link MapParams}). */
    public interface MapViewer {
        void viewMap(MapParams params, Context context);
    }

    private MapViewerFactory() {
    }

    public static MapViewer getViewer(int guideId) {
        return (params, context) -> {
            Intent intent = new Intent(context, MapActivity.class);
            intent.putExtras(params.toBundle());
            context.startActivity(intent);
        };
    }
}
