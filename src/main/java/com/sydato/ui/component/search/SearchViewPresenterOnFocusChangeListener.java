package com.sydato.ui.component.search;

import android.view.View;

/**
 * Hands a search field's focus changes to its {@link SearchViewPresenter}.
 */
public class SearchViewPresenterOnFocusChangeListener implements View.OnFocusChangeListener {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterOnFocusChangeListener(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        presenter.onFocusChanged(hasFocus);
    }
}
