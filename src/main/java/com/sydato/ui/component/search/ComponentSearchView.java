/*
 * Builds a toolbar search bar in code and wires it to a SearchViewPresenter that holds the search
 * logic. Text, focus, keyboard-action and back or clear tap events go to the presenter. The
 * presenter calls back through refreshActiveStateIndicator and refreshClear, which store their
 * flags and let refreshEndSlot choose what the end slot shows. The listener, debounce and
 * minimum-length methods forward straight to the presenter, and debounce timers run on a
 * main-thread Handler.
 */
package com.sydato.ui.component.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.KeyboardUtil;

/**
 * A search field for a toolbar, in the navbar's colours: a back button, the text field, and at the
 * end a clear button that shows while there is text, or a loading spinner while the screen says
 * the search is active ({@link #setIsActive}). Its behaviour comes from a
 * {@link SearchViewPresenter}: screens set a minimum query length and a debounce and listen through
 * {@link #addSearchListener}.
 */
public class ComponentSearchView extends LinearLayout implements SearchViewPresenter.View, SearchViewHelpers, AppThemeThemeable {

    /**
     * Each icon and the spinner get a square slot of this size, and the text field uses the same
     * height.
     */
    private static final int ICON_SIZE_DP = 48;

    private final AppCompatImageView backButton;
    private final AppCompatEditText editText;
    private final AppCompatImageView clearButton;
    private final ProgressBar loading;

    private final SearchViewPresenter presenter = new SearchViewPresenter();
    private final SearchViewPresenterTextWatcher textWatcher;

    /**
     * Copies of the presenter's flags, kept so refreshEndSlot can combine them; both start false,
     * as they do in the presenter.
     */
    private boolean isActive = false;
    private boolean isShowingClear = false;

    public ComponentSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // For example, 144 pixels at density 3.
        int iconSize = dp(ICON_SIZE_DP);

        backButton = new AppCompatImageView(context);
        backButton.setImageResource(com.google.android.material.R.drawable.ic_arrow_back_black_24);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setContentDescription(context.getString(R.string.BACK));
        backButton.setBackgroundResource(selectableItemBackgroundBorderless(context));
        addView(backButton, new LayoutParams(iconSize, iconSize));

        editText = new AppCompatEditText(context);
        editText.setBackground(null);
        editText.setSingleLine();
        // The keyboard shows a search key instead of enter, and no full-screen extract editor
        // covers the bar in landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setPadding(dp(4), 0, dp(4), 0);
        editText.setHint(R.string.SEARCH_HINT);
        // Width 0 with weight 1 lets the field fill whatever space the fixed 48dp slots on either
        // side leave.
        addView(editText, new LayoutParams(0, iconSize, 1f));

        clearButton = new AppCompatImageView(context);
        clearButton.setImageResource(com.google.android.material.R.drawable.ic_clear_black_24);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setContentDescription(context.getString(R.string.CLEAR_TEXT_DESCRIPTION));
        clearButton.setBackgroundResource(selectableItemBackgroundBorderless(context));
        // The clear button and the spinner share the end slot and start hidden, matching the
        // presenter's starting state of no text and not active.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(iconSize, iconSize));

        loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        int padding = dp(12);
        loading.setPadding(padding, padding, padding, padding);
        loading.setVisibility(GONE);
        loading.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(loading, new LayoutParams(iconSize, iconSize));

        // Starting colours come from the app theme; applyTheme may replace them later.
        applyColors(
                AppThemeUtil.getColor(context, R.color.navbar_text_main),
                AppThemeUtil.getColor(context, R.color.navbar_text_sub),
                AppThemeUtil.getColor(context, R.color.navbar_icon_primary));

        // The presenter schedules debounced queries through this adapter, so they run on the main
        // thread, where the views can be touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        presenter.setView(this, new SearchViewPresenter.Handler() {
            @Override
            public void postDelayed(Runnable runnable, long delayMillis) {
                handler.postDelayed(runnable, delayMillis);
            }

            @Override
            public void removeCallbacks(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }
        });

        // From here on, text changes, focus changes, the keyboard's action and button taps reach
        // the presenter through these listeners.
        textWatcher = new SearchViewPresenterTextWatcher(presenter);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(new SearchViewPresenterOnFocusChangeListener(presenter));
        editText.setOnEditorActionListener(new SearchViewPresenterOnEditorActionListener(presenter));
        backButton.setOnClickListener(v -> presenter.onBackClicked());
        clearButton.setOnClickListener(v -> presenter.onClearClicked());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        Integer text = theme.get(ThemeColor.NAVBAR_TEXT_MAIN);
        Integer hint = theme.get(ThemeColor.NAVBAR_TEXT_SUB);
        Integer icon = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        // If the theme lacks the text or hint colour, the field keeps its current one; a missing
        // icon colour falls back to white.
        applyColors(
                text != null ? text : editText.getCurrentTextColor(),
                hint != null ? hint : editText.getCurrentHintTextColor(),
                icon != null ? icon : Color.WHITE);
    }

    private void applyColors(@ColorInt int textColor, @ColorInt int hintColor, @ColorInt int iconColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        // The back icon, the clear icon and the spinner share one tint, so all three always match.
        ColorStateList iconTint = ColorStateList.valueOf(iconColor);
        ImageViewCompat.setImageTintList(backButton, iconTint);
        ImageViewCompat.setImageTintList(clearButton, iconTint);
        loading.setIndeterminateTintList(iconTint);
    }

    /**
     * Shows the loading spinner in place of the clear button while a search runs (true), and
     * hides it again (false).
     */
    public void setIsActive(boolean active) {
        // Goes through the presenter, which ignores repeats and then calls
        // refreshActiveStateIndicator, so isActive here changes only through that callback.
        presenter.refreshActiveIndicator(active);
    }

    public boolean getIsActive() {
        return isActive;
    }

    /**
     * Called by the presenter; stores the flag and updates the end slot.
     */
    @Override
    public void refreshActiveStateIndicator(boolean isActive) {
        this.isActive = isActive;
        refreshEndSlot();
    }

    @Override
    public void refreshClear(boolean isShowingClear) {
        this.isShowingClear = isShowingClear;
        refreshEndSlot();
    }

    /**
     * The end slot holds the spinner while active, otherwise the clear button while there is
     * text.
     */
    private void refreshEndSlot() {
        // The spinner wins: when both flags are true only the spinner shows, and the clear button
        // comes back when the search stops while text remains.
        loading.setVisibility(isActive ? VISIBLE : GONE);
        clearButton.setVisibility(!isActive && isShowingClear ? VISIBLE : GONE);
    }

    @Override
    public void addSearchListener(SearchViewPresenter.SearchListener searchListener) {
        presenter.addSearchListener(searchListener);
    }

    @Override
    public void removeSearchListener(SearchViewPresenter.SearchListener searchListener) {
        presenter.removeSearchListener(searchListener);
    }

    @Override
    public void addSearchFocusListener(SearchViewPresenter.SearchFocusListener searchFocusListener) {
        presenter.addSearchFocusListener(searchFocusListener);
    }

    @Override
    public void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener searchFocusListener) {
        presenter.removeSearchFocusListener(searchFocusListener);
    }

    @Override
    public void setQueryLengthListener(SearchViewPresenter.QueryLengthListener queryLengthListener) {
        presenter.setQueryLengthListener(queryLengthListener);
    }

    @Override
    public long getDebounceMillis() {
        return presenter.getDebounceMillis();
    }

    @Override
    public void setDebounceMillis(long debounceMillis) {
        presenter.setDebounceMillis(debounceMillis);
    }

    @Override
    public int getMinCharacters() {
        return presenter.getMinCharacters();
    }

    @Override
    public void setMinCharacters(int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    @Override
    public void focusEditText() {
        editText.requestFocus();
        // The keyboard is opened explicitly because requesting focus alone does not reliably show
        // it.
        KeyboardUtil.showKeyboard(getContext(), editText);
    }

    @Override
    public void unfocusEditText() {
        editText.clearFocus();
        hideKeyboard();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    @Override
    public void setSearchText(@Nullable String text) {
        editText.setText(text);
        if (text != null) {
            // Puts the cursor after the new text; with null there is no length to move it to.
            editText.setSelection(text.length());
        }
    }

    @Override
    public String getSearchText() {
        // An absent Editable reads as an empty string, so callers never get null.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    @Override
    public void setEditTextHintResource(@StringRes int hint) {
        editText.setHint(hint);
    }

    private int dp(float dp) {
        // Converts dp to whole pixels with rounding; e.g. 12dp at density 2.625 is 31.5, which
        // rounds to 32.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private static int selectableItemBackgroundBorderless(Context context) {
        // Resolves the theme's borderless ripple attribute to a drawable resource id for
        // setBackgroundResource.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
        return value.resourceId;
    }
}
