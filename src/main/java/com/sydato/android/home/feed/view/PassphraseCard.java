/*
 * Home-feed card that binds a PassphraseItem into its header and shows or hides itself according
 * to HomePreferencesUtil.shouldShowPassphraseCard. Its empty-state button posts an
 * EnterPassphraseEvent and records through HomePreferencesUtil that the passphrase was used.
 * Visibility is re-evaluated only in bindObject, so a tap does not hide the card until the next
 * bind.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.view.header.PassphraseCardHeaderView;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.ui.component.ComponentEmptyState;

public class PassphraseCard extends HomeCard<PassphraseItem> {

    private PassphraseCardHeaderView headerView;

    public PassphraseCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout. bindObject dereferences headerView, so it
        // has to run after inflation finishes.
        headerView = (PassphraseCardHeaderView) findViewById(R.id.cardHeader);

        ComponentEmptyState emptyState = (ComponentEmptyState) findViewById(R.id.passphraseEmptyState);
        emptyState.getButton().setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                new EnterPassphraseEvent(true).post();
                HomePreferencesUtil.onPassphraseUsed(v.getContext());
            }
        });
    }

    @Override
    public void bindObject(PassphraseItem passphraseItem) {
        headerView.bindObject(passphraseItem);
        hideCardIfUsed();
    }

    private void hideCardIfUsed() {
        if(HomePreferencesUtil.shouldShowPassphraseCard(getContext())) {
            setIsShowing(true);
        } else {
            setIsShowing(false);
        }
    }

}
