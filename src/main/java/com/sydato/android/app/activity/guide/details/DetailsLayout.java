/*
 * Builds and inflates the details screen. getContext loads the guide and, when a promoted item id
 * and a matching type are given, picks a session, limited-session or point-of-interest context;
 * otherwise it falls back to the guide's own context. inflate wraps the inflater with that context
 * and installs a TypeFilter, so layout elements that carry type or exclude attributes are kept or
 * dropped by the context's type string.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.activity.Filter;
import com.sydato.android.activity.LayoutInterceptor;
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext;
import com.sydato.android.app.activity.guide.details.poi.PoiDetailsContext;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuidePoi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DetailsLayout {

    public static DetailsContext getContext(Context context, int type, long guideId, long promotedItemId){
        Guide guide = Persistence.GUIDE_SESSION.get(guideId).getGuideDao().load(guideId);

        // Zero means there is no promoted item. An id whose row does not load also falls through
        // to the guide context, as does any type other than 1, 2 or 4.
        if (promotedItemId != 0) {
            if (type == 1) {
                GuideEvent guideEvent = Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().load(promotedItemId);
                if (guideEvent != null) {
                    return new SessionDetailsContext(context, guide, guideEvent);
                }
            } else if (type == 4) {
                GuideEvent guideEvent = Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().load(promotedItemId);
                if (guideEvent != null) {
                    return new LimitedSessionDetailsContext(context, guide, guideEvent);
                }
            } else if (type == 2) {
                GuidePoi guidePoi = Persistence.GUIDE_SESSION.get(guideId).getGuidePoiDao().load(promotedItemId);
                if (guidePoi != null) {
                    return new PoiDetailsContext(context, guide, guidePoi);
                }
            }
        }
        return new GuideDetailsContext(context, guide);
    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup parent){

        return inflate(context, inflater, parent, R.layout.view_details);

    }

    public static View inflate(DetailsContext context, LayoutInflater inflater, ViewGroup parent, int layout){

        String type = context.getType();
        // The inflater is rewrapped with the DetailsContext, so views inflated from it, such as
        // those that cast getContext() to DetailsContext, receive it.
        inflater = context.wrap(inflater);

        //detail views can be flagged to be included based on type
        LayoutInterceptor.apply(inflater, new TypeFilter(type));

        return inflater.inflate(layout, parent, false);

    }


    private static class TypeFilter implements Filter {

        private final Set<String> typeSet = new HashSet<>();

        private TypeFilter(@NonNull String type){

            // The type string may hold several pipe-separated types; e.g. "a|b" yields the set {a,
            // b}.
            String[] types = type.split("\\|");
            typeSet.addAll(Arrays.asList(types));

        }

        @Override
        public boolean allow(String name, Context context, AttributeSet attrs) {

            String allowedType = attrs.getAttributeValue(null, "type");
            String deniedType = attrs.getAttributeValue(null, "exclude");

            // Example with the set {a, b}: type="c" is dropped, exclude="a" is dropped, and an
            // element with neither attribute is kept. Both attributes are read with no namespace.
            if(allowedType != null && !typeSet.contains(allowedType)){
                return false;
            }

            if(deniedType != null && typeSet.contains(deniedType)){
                return false;
            }

            return true;

        }
    }

}
