package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * Hooks into a LayoutInflater so that every view it creates first passes the given filters. A
 * view a filter rejects is replaced by an empty container that stays GONE, so it takes no
 * space, and so are its children. Views that pass are created by the inflater's previous factory (for
 * example AppCompat's) or by the inflater itself.
 */
public final class LayoutInterceptor {

    private LayoutInterceptor() {
    }

    /**
     * Apply to an inflater of its own (e.g. from cloneInContext), since the hook stays on it.
     */
    public static void apply(LayoutInflater inflater, Filter... filters) {
        LayoutInflater.Factory2 factory2 = inflater.getFactory2();
        LayoutInflater.Factory factory = inflater.getFactory();
        if (factory2 instanceof InterceptingFactory) {
            ((InterceptingFactory) factory2).filters = concat(((InterceptingFactory) factory2).filters, filters);
            return;
        }
        InterceptingFactory interceptor = new InterceptingFactory(factory2, factory, filters);
        if (factory == null) {
            inflater.setFactory2(interceptor);
        } else {
            forceSetFactory2(inflater, interceptor);
        }
    }

    private static Filter[] concat(Filter[] first, Filter[] second) {
        Filter[] all = new Filter[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** LayoutInflater allows one factory; a clone already has its parent's, so it is replaced. */
    private static void forceSetFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory) {
        try {
            Field factoryField = LayoutInflater.class.getDeclaredField("mFactory");
            factoryField.setAccessible(true);
            Field factory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
            factory2Field.setAccessible(true);
            factoryField.set(inflater, factory);
            factory2Field.set(inflater, factory);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot hook the layout inflater", e);
        }
    }

    /** What stands in for a left-out view: a container, so its children have a parent to go into. */
    private static final class Placeholder extends FrameLayout {

        private Placeholder(Context context) {
            super(context);
        }
    }

    private static final class InterceptingFactory implements LayoutInflater.Factory2 {

        private final LayoutInflater.Factory2 previous2;
        private final LayoutInflater.Factory previous;
        private Filter[] filters;

        private InterceptingFactory(LayoutInflater.Factory2 previous2, LayoutInflater.Factory previous, Filter[] filters) {
            this.previous2 = previous2;
            this.previous = previous;
            this.filters = filters;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            for (Filter filter : filters) {
                // The children the layout gives a left-out view are left out with it, so views
                // that only work in the left-out context are never made.
                if (parent instanceof Placeholder || !filter.allow(name, context, attrs)) {
                    View placeholder = new Placeholder(context);
                    placeholder.setVisibility(View.GONE);
                    return placeholder;
                }
            }
            if (previous2 != null) {
                return previous2.onCreateView(parent, name, context, attrs);
            }
            if (previous != null) {
                return previous.onCreateView(name, context, attrs);
            }
            return null;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
