package com.sydato.ui.component.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Hands a search field's keyboard search action (or the enter key) to its
 * {@link SearchViewPresenter}; other editor actions are left to the field.
 */
public class SearchViewPresenterOnEditorActionListener implements TextView.OnEditorActionListener {

    private final SearchViewPresenter presenter;

    public SearchViewPresenterOnEditorActionListener(SearchViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enterPressed = event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || enterPressed) {
            return presenter.onSearchAction();
        }
        return false;
    }
}
