package com.sydato.ui.component.search;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * What screens do with a search field, whichever widget it is ({@link ComponentSearchView} in a
 * toolbar, or a boxed text field).
 */
public interface SearchViewHelpers {

    void addSearchListener(SearchViewPresenter.SearchListener searchListener);

    void removeSearchListener(SearchViewPresenter.SearchListener searchListener);

    void addSearchFocusListener(SearchViewPresenter.SearchFocusListener searchFocusListener);

    void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener searchFocusListener);

    void setQueryLengthListener(SearchViewPresenter.QueryLengthListener queryLengthListener);

    long getDebounceMillis();

    void setDebounceMillis(long debounceMillis);

    int getMinCharacters();

    void setMinCharacters(int minCharacters);

    /**
     * Puts the cursor in the field and shows the keyboard.
     */
    void focusEditText();

    /**
     * Takes the focus from the field and hides the keyboard.
     */
    void unfocusEditText();

    void hideKeyboard();

    void setSearchText(@Nullable String text);

    String getSearchText();

    void setEditTextHintResource(@StringRes int hint);
}
