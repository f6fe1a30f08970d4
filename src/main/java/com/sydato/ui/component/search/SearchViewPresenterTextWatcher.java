/*
 * Forwards a search field's text changes to its presenter once each edit is done.
 */
package com.sydato.ui.component.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands a search field's text changes to its {@link SearchViewPresenter}.
 */
public class SearchViewPresenterTextWatcher implements TextWatcher {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterTextWatcher(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so the presenter gets the updated Editable; the two
        // earlier callbacks do nothing.
        presenter.onTextChanged(s);
    }
}
