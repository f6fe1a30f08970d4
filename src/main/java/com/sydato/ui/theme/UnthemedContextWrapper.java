package com.sydato.ui.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * A context whose layout inflater is a plain one: the view factories a themed screen installs on
 * its own inflater (which swap in themable views and colour them from the app theme) are not
 * there. Views inflated through it, e.g. by a dialog built on it, keep the colours of their
 * resource styles. Everything else is answered by the wrapped context.
 */
public class UnthemedContextWrapper extends ContextWrapper {

    private LayoutInflater inflater;

    public UnthemedContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                // The application's inflater carries no screen's factories. Cloned so that views
                // are created with this context.
                Context application = getBaseContext().getApplicationContext();
                Context source = application != null ? application : getBaseContext();
                inflater = LayoutInflater.from(source).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
