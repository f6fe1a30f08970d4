package com.sydato.common.chameleon.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.StyleRes;

/**
 * Reads style parents from the app's resources.
 * <p>
 * From API 29 the platform reports a style's whole inheritance chain, explicit {@code parent=}
 * attributes included. Where that is not available, the parent is taken from the style's dotted
 * name, the way resource inheritance is written implicitly: "GuideIcon.Card" inherits from
 * "GuideIcon".
 */
public class DefaultResourceFetcher implements ResourceFetcher {

    private static final String STYLE_TYPE = "style";

    private final Resources resources;
    private final Resources.Theme theme;

    public DefaultResourceFetcher(Context context) {
        this.resources = context.getResources();
        // A bare theme is enough: the chain is asked for without default style attributes, so no
        // theme attribute is read.
        this.theme = resources.newTheme();
    }

    @Override
    @StyleRes
    public int getParentStyle(@StyleRes int styleId) {
        if (styleId == 0) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            Integer parent = parentFromResolutionStack(styleId);
            if (parent != null) {
                return parent;
            }
        }
        return parentFromName(styleId);
    }

    /**
     * The resolution stack for an explicit style lists the style first, then its parents nearest
     * first. Null when the platform gives no usable stack.
     */
    private Integer parentFromResolutionStack(@StyleRes int styleId) {
        int[] stack;
        try {
            stack = theme.getAttributeResolutionStack(0, 0, styleId);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
        if (stack == null || stack.length == 0 || stack[0] != styleId) {
            return null;
        }
        return stack.length > 1 ? stack[1] : 0;
    }

    /**
     * "Text.AppBgd.Sub" gives the id of "Text.AppBgd" in the same package, or 0 when the name has
     * no dot or no such style exists.
     */
    private int parentFromName(@StyleRes int styleId) {
        try {
            String name = resources.getResourceEntryName(styleId);
            int lastDot = name.lastIndexOf('.');
            if (lastDot <= 0) {
                return 0;
            }
            String packageName = resources.getResourcePackageName(styleId);
            return resources.getIdentifier(name.substring(0, lastDot), STYLE_TYPE, packageName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
