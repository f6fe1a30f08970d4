package com.sydato.common.chameleon.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives views a chameleon style and reads it back. A view's chameleon style says which colour
 * roles of the theme it takes when a theme is applied; see
 * {@link com.sydato.common.chameleon.ChameleonStyleGraph}.
 */
public final class StyleUtil {

    /**
     * What {@link #getChameleonStyle} returns for a view that has no style.
     */
    private static final int NO_STYLE = -1;

    private static final String ATTR_TYPE = "attr";

    /**
     * The styles set through {@link #setStyle}. Weak keys, so a style never keeps its view alive.
     */
    private static final Map<View, Integer> STYLES = Collections.synchronizedMap(new WeakHashMap<View, Integer>());

    private StyleUtil() {
    }

    /**
     * The style last given to the view through {@link #setStyle}. Otherwise, from API 29, the
     * style attribute the view was inflated with when the platform kept it. -1 when there is
     * neither.
     */
    @StyleRes
    public static int getChameleonStyle(View view) {
        Integer style = STYLES.get(view);
        if (style != null) {
            return style;
        }
        if (Build.VERSION.SDK_INT >= 29 && view.getExplicitStyle() != 0) {
            return view.getExplicitStyle();
        }
        return NO_STYLE;
    }

    /**
     * Makes style the view's chameleon style. style may also be a theme attribute that points at a
     * style, which is then resolved through the view's theme; an attribute the theme does not set
     * leaves the view unchanged.
     * <p>
     * On a TextView the style's text appearance (colour, size, caps, typeface, letter spacing) is
     * applied right away; values set on the view afterwards override it.
     */
    public static void setStyle(View view, int style) {
        Context context = view.getContext();
        int styleId = resolveStyle(context, style);
        if (styleId == 0) {
            return;
        }
        STYLES.put(view, styleId);
        if (view instanceof TextView) {
            TextViewCompat.setTextAppearance((TextView) view, styleId);
        }
    }

    /**
     * The style itself, or the style a theme attribute points at; 0 when the attribute is not set
     * to a style.
     */
    @StyleRes
    private static int resolveStyle(Context context, int styleOrAttr) {
        String type;
        try {
            type = context.getResources().getResourceTypeName(styleOrAttr);
        } catch (Resources.NotFoundException e) {
            return styleOrAttr;
        }
        if (!ATTR_TYPE.equals(type)) {
            return styleOrAttr;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(styleOrAttr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return 0;
    }
}
