package com.sydato.android.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydato.android.R;

/** The two agreement rows: terms of service first, then the privacy policy. */
public class TermsAdapter extends ArrayAdapter<String> {

    public TermsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new String[]{
                context.getString(R.string.TERMS_OF_SERVICE),
                context.getString(R.string.PRIVACY_POLICY)
        });
    }
}
