package com.sydato.ui.component.search;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The behaviour of a search field, apart from its widgets. The view feeds it text changes, focus
 * changes, the keyboard's search action and taps on back and clear; it turns them into
 * {@link SearchListener} calls and tells the view which indicators to show.
 * <p>
 * Typing reports {@link SearchListener#onQueryChanged} once the text has at least
 * {@link #getMinCharacters()} characters, {@link #getDebounceMillis()} after the last keystroke (at
 * once with no debounce). Emptying the text reports {@link SearchListener#onClear}. The search
 * action reports {@link SearchListener#onQuerySubmitted} at once, for any non-empty text. Every
 * change of the text's length goes to the {@link QueryLengthListener}, whatever its length.
 */
public class SearchViewPresenter {

    /**
     * What a search field reports to its screen.
     */
    public interface SearchListener {
        /**
         * The text settled on a query of at least the minimum length.
         */
        void onQueryChanged(String newQuery);

        /**
         * The keyboard's search action was pressed.
         */
        void onQuerySubmitted(String newQuery);

        /**
         * The text was emptied, by the clear button or by deleting it.
         */
        void onClear();

        /**
         * The field's back button was tapped.
         */
        void onBack();
    }

    /**
     * Told when the search field gains focus.
     */
    public interface SearchFocusListener {
        void onSearchFocused();
    }

    /**
     * Told the text's length on every change, before the minimum length and debounce apply.
     */
    public interface QueryLengthListener {
        void onQueryLengthChanged(int length);
    }

    /**
     * Runs the debounce timer; a view hands in one bound to its thread.
     */
    public interface Handler {
        void postDelayed(Runnable runnable, long delayMillis);

        void removeCallbacks(Runnable runnable);
    }

    /**
     * The widgets a search field shows and the presenter drives.
     */
    public interface View {
        /**
         * Shows (true) or hides the active-state indicator: the back button, or the loading
         * spinner for debounced searches.
         */
        void refreshActiveStateIndicator(boolean isActive);

        /**
         * Shows or hides the clear button.
         */
        void refreshClear(boolean isShowingClear);

        void setSearchText(@Nullable String text);

        String getSearchText();

        void hideKeyboard();
    }

    private final List<SearchListener> searchListeners = new ArrayList<>();
    private final List<SearchFocusListener> searchFocusListeners = new ArrayList<>();
    @Nullable
    private QueryLengthListener queryLengthListener;

    @Nullable
    private View view;
    @Nullable
    private Handler handler;

    private long debounceMillis = 0;
    private int minCharacters = 0;

    private String currentQuery = "";
    private boolean isActive = false;
    private boolean isShowingClear = false;

    /**
     * The query waiting for its debounce to run out; null when none is.
     */
    @Nullable
    private String pendingQuery;

    private final Runnable queryChangedRunnable = new Runnable() {
        @Override
        public void run() {
            String query = pendingQuery;
            pendingQuery = null;
            if (query != null) {
                notifyQueryChanged(query);
            }
        }
    };

    public void setView(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    public void addSearchListener(SearchListener searchListener) {
        if (!searchListeners.contains(searchListener)) {
            searchListeners.add(searchListener);
        }
    }

    public void removeSearchListener(SearchListener searchListener) {
        searchListeners.remove(searchListener);
    }

    public void addSearchFocusListener(SearchFocusListener searchFocusListener) {
        if (!searchFocusListeners.contains(searchFocusListener)) {
            searchFocusListeners.add(searchFocusListener);
        }
    }

    public void removeSearchFocusListener(SearchFocusListener searchFocusListener) {
        searchFocusListeners.remove(searchFocusListener);
    }

    public void setQueryLengthListener(@Nullable QueryLengthListener queryLengthListener) {
        this.queryLengthListener = queryLengthListener;
    }

    public long getDebounceMillis() {
        return debounceMillis;
    }

    public void setDebounceMillis(long debounceMillis) {
        this.debounceMillis = Math.max(0, debounceMillis);
    }

    public int getMinCharacters() {
        return minCharacters;
    }

    public void setMinCharacters(int minCharacters) {
        this.minCharacters = Math.max(0, minCharacters);
    }

    /**
     * Shows or hides the view's active-state indicator; nothing happens when it already is in
     * that state.
     */
    public void refreshActiveIndicator(boolean active) {
        if (active == isActive) {
            return;
        }
        isActive = active;
        if (view != null) {
            view.refreshActiveStateIndicator(active);
        }
    }

    /**
     * The text changed to text, by typing or from code.
     */
    public void onTextChanged(@Nullable CharSequence text) {
        String query = text == null ? "" : text.toString();
        if (query.equals(currentQuery)) {
            return;
        }
        int oldLength = currentQuery.length();
        currentQuery = query;

        refreshClear(!query.isEmpty());
        if (queryLengthListener != null && oldLength != query.length()) {
            queryLengthListener.onQueryLengthChanged(query.length());
        }

        cancelPendingQuery();
        if (query.isEmpty()) {
            notifyClear();
        } else if (query.length() >= minCharacters) {
            if (debounceMillis == 0 || handler == null) {
                notifyQueryChanged(query);
            } else {
                pendingQuery = query;
                handler.postDelayed(queryChangedRunnable, debounceMillis);
            }
        }
    }

    /**
     * The field gained or lost focus.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        for (SearchFocusListener listener : new ArrayList<>(searchFocusListeners)) {
            listener.onSearchFocused();
        }
    }

    /**
     * The keyboard's search action: submits the current text at once and hides the keyboard. An
     * empty text is not submitted. Returns whether the action was handled.
     */
    public boolean onSearchAction() {
        cancelPendingQuery();
        String query = view != null ? view.getSearchText() : currentQuery;
        if (view != null) {
            view.hideKeyboard();
        }
        if (query == null || query.isEmpty()) {
            return true;
        }
        for (SearchListener listener : new ArrayList<>(searchListeners)) {
            listener.onQuerySubmitted(query);
        }
        return true;
    }

    /**
     * The clear button: empties the text, which reports {@link SearchListener#onClear}.
     */
    public void onClearClicked() {
        cancelPendingQuery();
        if (view != null) {
            view.setSearchText("");
        }
        // The view's text watcher normally reports the empty text; when it is detached the
        // clear is reported here.
        if (!currentQuery.isEmpty()) {
            currentQuery = "";
            refreshClear(false);
            if (queryLengthListener != null) {
                queryLengthListener.onQueryLengthChanged(0);
            }
            notifyClear();
        }
    }

    /**
     * The back button: drops a waiting query, hides the keyboard and reports
     * {@link SearchListener#onBack}.
     */
    public void onBackClicked() {
        cancelPendingQuery();
        if (view != null) {
            view.hideKeyboard();
        }
        for (SearchListener listener : new ArrayList<>(searchListeners)) {
            listener.onBack();
        }
    }

    private void refreshClear(boolean showClear) {
        if (showClear == isShowingClear) {
            return;
        }
        isShowingClear = showClear;
        if (view != null) {
            view.refreshClear(showClear);
        }
    }

    private void cancelPendingQuery() {
        pendingQuery = null;
        if (handler != null) {
            handler.removeCallbacks(queryChangedRunnable);
        }
    }

    private void notifyQueryChanged(String query) {
        for (SearchListener listener : new ArrayList<>(searchListeners)) {
            listener.onQueryChanged(query);
        }
    }

    private void notifyClear() {
        for (SearchListener listener : new ArrayList<>(searchListeners)) {
            listener.onClear();
        }
    }
}
