package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.PassphraseItem;

/**
 * Header of the passphrase card; the card's own button opens passphrase entry.
 */
public class PassphraseCardHeaderView extends BaseCardHeaderView<PassphraseItem> {

    public PassphraseCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
