/*
 * A single-row search box that stacks a full-width text field with icons in one 48dp-high frame.
 * The start slot holds the search icon, the back button and a progress spinner on top of each
 * other, and the end slot holds the clear button. Text changes, focus changes, editor actions and
 * back and clear clicks are forwarded to a SearchViewPresenter, which gets delayed scheduling
 * through a Handler on the thread that built the view. The public refresh methods animate the
 * start-slot icons from the isActive flag and the clear button from the isShowingClear flag.
 * Colors come first from XML attributes and later from applyTheme.
 */
package com.sydato.android.spaces.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.common.chameleon.ChameleonStyleGraph;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.StyleUtil;
import com.sydato.ui.component.TextFieldBoxEditText;
import com.sydato.ui.component.search.SearchViewHelpers;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.component.search.SearchViewPresenterOnEditorActionListener;
import com.sydato.ui.component.search.SearchViewPresenterOnFocusChangeListener;
import com.sydato.ui.component.search.SearchViewPresenterTextWatcher;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.CursorUtil;
import com.sydato.util.KeyboardUtil;

public class ComponentTextFieldBoxSearchView extends FrameLayout implements SearchViewPresenter.View, SearchViewHelpers, View.OnClickListener, AppThemeThemeable {

    /**
     * Returned by StyleUtil.getChameleonStyle when the view has no style it can theme; applyTheme
     * then leaves the constructor's colors in place.
     */
    private static final int INVALID_STYLE = -1;

    private final AppCompatImageView searchIcon;
    private final AppCompatImageView backIcon;
    private final TextFieldBoxEditText editText;
    private final AppCompatImageView clear;
    private final ProgressBar loading;

    /**
     * Color the text field is drawn against; passed to setBackgroundReferenceColor and replaced
     * again in applyTheme.
     */
    @ColorInt
    private int backgroundReferenceColor;
    @ColorInt
    private int underlineColorNormal;
    @ColorInt
    private int underlineColorActivated;

    /**
     * Display density, used to turn fixed dp paddings into pixels, e.g. 12dp at density 3.0 is
     * 36px.
     */
    private final float PX_PER_DP;
    /**
     * Height of the bar and side of each square icon slot: 48dp, so 96px at density 2.0. The
     * field's start and end padding also use it so text does not run under the icons.
     */
    private final @Px int SIZE_PX;

    /**
     * Target state for refreshClear; callbacks read this field when they run, so a late callback
     * sees the newest value.
     */
    private boolean isShowingClear = false;
    /**
     * Target state for the start-slot animation; it changes only in
     * refreshActiveStateIndicator(boolean), not in setActive.
     */
    private boolean isActive = false;

    private SearchViewPresenter presenter;
    private SearchViewPresenterTextWatcher textWatcher;

    /**
     * Order matters: density and SIZE_PX are set before the children are built, because
     * createEditText and createProgressBar read them.
     */
    public ComponentTextFieldBoxSearchView(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        PX_PER_DP =  context.getResources().getDisplayMetrics().density;
        SIZE_PX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());
        searchIcon = createImageView(context, attrs, R.id.componentSearchViewSearchButton);
        searchIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        backIcon = createImageView(context, attrs, R.id.componentSearchViewBackButton);
        backIcon.setContentDescription(context.getString(R.string.BACK));
        clear = createImageView(context, attrs, R.id.componentSearchViewClearButton);
        clear.setContentDescription(context.getString(R.string.CLEAR_TEXT_DESCRIPTION));
        editText = createEditText(context, attrs);
        loading = createProgressBar(context, attrs);
        loading.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // Theme colors act as defaults; any matching XML attribute below overrides them.
        int defaultHintColor = AppThemeUtil.getColor(context, R.color.app_bgd_text_sub);
        underlineColorNormal = AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary);
        underlineColorActivated = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary);
        backgroundReferenceColor = AppThemeUtil.getColor(context, R.color.app_bgd);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComponentTextFieldBoxSearchView);
        try {
            // An absent drawable or tint attribute passes resource id 0 to loadImage.
            searchIcon.setImageDrawable(loadImage(
                    ta.getResourceId(R.styleable.ComponentTextFieldBoxSearchView_search_box_search_icon, 0),
                    ta.getResourceId(R.styleable.ComponentTextFieldBoxSearchView_search_box_search_tint, 0)));
            backIcon.setImageDrawable(loadImage(
                    ta.getResourceId(R.styleable.ComponentTextFieldBoxSearchView_search_box_back_icon, 0),
                    ta.getResourceId(R.styleable.ComponentTextFieldBoxSearchView_search_box_back_tint, 0)));
            clear.setImageDrawable(loadImage(
                    ta.getResourceId(R.styleable.ComponentTextFieldBoxSearchView_search_box_clear_icon, 0),
                    ta.getResourceId(R.styleable.ComponentTextFieldBoxSearchView_search_box_clear_tint, 0)));
            editText.setHint(ta.getString(R.styleable.ComponentTextFieldBoxSearchView_search_box_hint_text));
            defaultHintColor = ta.getColor(R.styleable.ComponentTextFieldBoxSearchView_search_box_hint_color, defaultHintColor);
            underlineColorNormal = ta.getColor(R.styleable.ComponentTextFieldBoxSearchView_search_box_underline_color_normal, underlineColorNormal);
            underlineColorActivated = ta.getColor(R.styleable.ComponentTextFieldBoxSearchView_search_box_underline_color_activated, underlineColorActivated);
            backgroundReferenceColor = ta.getColor(R.styleable.ComponentTextFieldBoxSearchView_search_box_background_reference_color, backgroundReferenceColor);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            ta.recycle();
        }

        // presenter is assigned further down; the lambda reads the field only when clicked, so
        // this order is fine.
        backIcon.setOnClickListener(v -> presenter.onBackClicked());

        editText.setHintTextColor(defaultHintColor);
        editText.setUnderlineColorNormal(underlineColorNormal);
        editText.setUnderlineColorActivated(underlineColorActivated);
        editText.setBackgroundReferenceColor(backgroundReferenceColor);

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SIZE_PX));
        // All three start-slot views share the same START position and overlap; only their
        // visibility and alpha decide which one is seen. The clear button takes the END-gravity
        // params.
        layout.addView(editText, getEditTextLayoutParams());
        layout.addView(searchIcon, getBackLayoutParams());
        layout.addView(backIcon, getBackLayoutParams());
        layout.addView(clear, getSearchIconLayoutParams());
        layout.addView(loading, getLoadingLayoutParams());
        backIcon.setVisibility(View.GONE);
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(this);
        loading.setVisibility(View.GONE);
        // The wrapper is this view's only child; onMeasure fixes its height.
        addView(layout);

        presenter = new SearchViewPresenter();
        // The anonymous Handler adapter gives the presenter postDelayed and removeCallbacks on the
        // looper of the constructing thread.
        presenter.setView(this, new SearchViewPresenter.Handler() {

            private Handler handler = new Handler();

            @Override
            public void postDelayed(Runnable runnable, long delayMillis) {
                handler.postDelayed(runnable, delayMillis);
            }

            @Override
            public void removeCallbacks(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }

        });
        editText.setOnFocusChangeListener(new SearchViewPresenterOnFocusChangeListener(presenter));
        textWatcher = new SearchViewPresenterTextWatcher(presenter);
        TextView.OnEditorActionListener editorActionListener = new SearchViewPresenterOnEditorActionListener(presenter);

        // The watcher is registered here once; detachTextWatcher and attachTextWatcher remove and
        // re-add this same instance.
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
    }

    private TextFieldBoxEditText createEditText(Context context, AttributeSet attrs) {
        // The outer view's attrs are not passed, so only the style attribute and StyleUtil styling
        // shape the field.
        TextFieldBoxEditText editText = new TextFieldBoxEditText(context, null, R.attr.componentTextFieldBoxSearchViewStyle);
        StyleUtil.setStyle(editText, R.attr.componentTextFieldBoxSearchViewStyle);
        editText.setId(R.id.componentSearchViewEditText);
        editText.setSingleLine();
        // Sets a search action on the keyboard and turns off the full-screen extract editor.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Keeps the field's vertical padding but sets 48dp insets at both sides, where the icons
        // sit.
        editText.setPadding(SIZE_PX, editText.getPaddingTop(), SIZE_PX, editText.getPaddingBottom());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return editText;
    }

    /**
     * The icon look comes from the wrapped theme and the ripple background; attrs is not used.
     */
    private AppCompatImageView createImageView(Context context, AttributeSet attrs, @IdRes int imageViewId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Button_Toolbar_SearchView);
        AppCompatImageView imageView = new AppCompatImageView(contextThemeWrapper, null);
        imageView.setId(imageViewId);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundResource(R.drawable.ripple_round);
        return imageView;
    }

    private ProgressBar createProgressBar(Context context, AttributeSet attrs) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Progress_Small);
        // Unlike the icons, the spinner gets the outer view's attrs.
        ProgressBar progressBar = new ProgressBar(contextThemeWrapper, attrs);
        progressBar.setId(R.id.componentSearchViewProgressBar);
        // 12dp padding on each side of the 48dp slot leaves a 24dp spinner, e.g. 36px padding in a
        // 144px slot at density 3.0.
        progressBar.setPaddingRelative((int) (PX_PER_DP * 12), (int) (PX_PER_DP * 12), (int) (PX_PER_DP * 12), (int) (PX_PER_DP * 12));
        return progressBar;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only two base styles are supported; findClosestParent maps the view's style to whichever
        // of them it descends from.
        int style = StyleUtil.getChameleonStyle(this);
        if (style == INVALID_STYLE)
            return;
        int[] supportedSearchViewStyles = {
                R.style.SearchTextBox,
                R.style.SearchTextBox_Navbar
        };
        int closestChameleonStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(style, supportedSearchViewStyles);
        // The cursor color and the padding reset below run for any valid style, even one that
        // matches neither branch.
        CursorUtil.setCursorColor(editText, theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
        if (closestChameleonStyle == R.style.SearchTextBox) {
            StyleUtil.setStyle(editText, R.style.GuidebookWidget_TextFieldBoxSearch);
            editText.setBackgroundReferenceColor(theme.get(ThemeColor.APP_BGD));
            editText.setUnderlineColorNormal(theme.get(ThemeColor.APP_BGD_ICON_SECONDARY));
            editText.setUnderlineColorActivated(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY));
            setSearchImageTint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
            setBackImageTint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
            setClearImageTint(theme.get(ThemeColor.APP_BGD_TEXT_SUB));
            loading.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.APP_BGD_TEXT_SUB)));
        } else if (closestChameleonStyle == R.style.SearchTextBox_Navbar) {
            StyleUtil.setStyle(editText, R.style.GuidebookWidget_TextFieldBoxSearch_Navbar);
            editText.setBackgroundReferenceColor(theme.get(ThemeColor.NAVBAR_BGD));
            editText.setUnderlineColorNormal(theme.get(ThemeColor.NAVBAR_ICON_SUB));
            editText.setUnderlineColorActivated(theme.get(ThemeColor.NAVBAR_ICON_PRIMARY));
            setSearchImageTint(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
            setBackImageTint(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
            setClearImageTint(theme.get(ThemeColor.NAVBAR_TEXT_SUB));
            loading.setIndeterminateTintList(ColorStateList.valueOf(theme.get(ThemeColor.NAVBAR_TEXT_SUB)));
        }
        // Restyling the field may change its padding, so the 48dp side insets are set again after
        // the style change.
        refreshEditTextPadding();
    }

    /**
     * Full width, so the field lies under the icons, which is why it carries side padding.
     */
    private FrameLayout.LayoutParams getEditTextLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SIZE_PX);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getBackLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX);
        layoutParams.gravity = Gravity.START;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getSearchIconLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX);
        layoutParams.gravity = Gravity.END;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getLoadingLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX);
        layoutParams.gravity = Gravity.START;
        return layoutParams;
    }

    private Drawable loadImage(@DrawableRes int src, @ColorRes int tint) {
        return DrawableUtil.tint(getContext(), src, tint);
    }

    /**
     * Only the clear button is registered with this listener; the back button uses its own lambda.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == clear.getId())
            presenter.onClearClicked();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly SIZE_PX whatever the parent asks for; the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SIZE_PX, MeasureSpec.EXACTLY));
    }

    public void addSearchFocusListener(SearchViewPresenter.SearchFocusListener searchFocusListener) {
        presenter.addSearchFocusListener(searchFocusListener);
    }

    public void removeSearchFocusListener(SearchViewPresenter.SearchFocusListener searchFocusListener) {
        presenter.removeSearchFocusListener(searchFocusListener);
    }

    public void addSearchListener(SearchViewPresenter.SearchListener searchListener) {
        presenter.addSearchListener(searchListener);
    }

    public void removeSearchListener(SearchViewPresenter.SearchListener searchListener) {
        presenter.removeSearchListener(searchListener);
    }

    /**
     * The constructor has already registered this watcher, so call this only after
     * detachTextWatcher. A TextView keeps a list of watchers, and without the detach the same
     * watcher would be notified twice.
     */
    public void attachTextWatcher() {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * While detached, text changes such as setSearchText do not reach the presenter.
     */
    public void detachTextWatcher() {
        editText.removeTextChangedListener(textWatcher);
    }

    public void focusEditText() {
        KeyboardUtil.showKeyboard(getContext(), editText);
    }

    public boolean getActive() {
        return isActive;
    }

    /**
     * Only forwards to the presenter; getActive changes only when
     * refreshActiveStateIndicator(boolean) is called.
     */
    public void setActive(boolean active) {
        presenter.refreshActiveIndicator(active);
    }

    /**
     * With a debounce of 0 the back button marks the active state; with any other debounce, e.g.
     * 300ms, the loading spinner does.
     */
    public void refreshActiveStateIndicator() {
        final View activeStateIcon = getDebounceMillis() == 0 ? backIcon : loading;
        // Cancelling in-flight animations first lets a quick toggle start from the reset values
        // below instead of from a half-finished frame.
        searchIcon.animate().cancel();
        activeStateIcon.animate().cancel();
        // The search icon shrinks and fades out when becoming active and grows back when inactive,
        // over 300ms.
        searchIcon.animate().alpha(!isActive ? 1f : 0f).scaleX(!isActive ? 1f : 0f).scaleY(!isActive ? 1f : 0f).setDuration(300).
                setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The starting frame is forced to the opposite end, e.g. going active
                        // starts the icon at full scale and alpha 1 and ends at 0.
                        searchIcon.setScaleX(isActive ? 1f :  0f);
                        searchIcon.setScaleY(isActive ? 1f :  0f);
                        searchIcon.setAlpha(isActive ? 1f :  0f);
                        searchIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchIcon.setScaleX(isActive ? 0f : 1f);
                        searchIcon.setScaleY(isActive ? 0f : 1f);
                        searchIcon.setAlpha(isActive ? 0f : 1f);
                        // The search icon accepts clicks only while inactive, once it is fully
                        // shown.
                        searchIcon.setClickable(!isActive);
                    }
                }).start();
        activeStateIcon.animate().alpha(isActive ? 1f : 0f).setDuration(300).
                setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The indicator fades from the opposite alpha, e.g. from 0 to 1 when
                        // becoming active.
                        activeStateIcon.setAlpha(isActive ? 0f : 1f);
                        activeStateIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When inactive the indicator ends INVISIBLE rather than GONE.
                        activeStateIcon.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
                    }
                }).start();
    }

    public long getDebounceMillis() {
        return presenter.getDebounceMillis();
    }

    public void setDebounceMillis(long debounceMillis) {
        presenter.setDebounceMillis(debounceMillis);
    }

    public int getMinCharacters() {
        return presenter.getMinCharacters();
    }

    public void setMinCharacters(int minCharacters) {
        presenter.setMinCharacters(minCharacters);
    }

    public void setQueryLengthListener(SearchViewPresenter.QueryLengthListener queryLengthListener) {
        presenter.setQueryLengthListener(queryLengthListener);
    }

    public void showKeyboard() {
        KeyboardUtil.showKeyboard(getContext(), editText);
    }

    /**
     * Goes through the text watcher when it is attached, so the presenter sees programmatic text
     * too.
     */
    public void setSearchText(@Nullable String text) {
        editText.setText(text);
    }

    public String getSearchText() {
        // Returns the current text; an empty field gives an empty string.
        return editText.getText().toString();
    }

    public void setEditTextHintResource(@StringRes int hint) {
        editText.setHint(hint);
    }

    public void setSearchIconImageResource(@DrawableRes int id) {
        searchIcon.setImageResource(id);
    }

    public void setBackImageResource(@DrawableRes int id) {
        backIcon.setImageResource(id);
    }

    public void setSearchImageTint(@ColorInt int color) {
        // A plain color filter; applyTheme calls this and the other tint setters with theme
        // colors, replacing tints set earlier.
        searchIcon.setColorFilter(color);
    }

    public void setBackImageTint(@ColorInt int color) {
        backIcon.setColorFilter(color);
    }

    /**
     * Resolves the color resource against this view's context and then applies it like
     * setBackImageTint.
     */
    public void setBackImageTintResource(@ColorRes int colorResId) {
        setBackImageTint(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setClearImageTint(@ColorInt int color) {
        clear.setColorFilter(color);
    }

    public void setClearImageTintResource(@ColorRes int colorResId) {
        setClearImageTint(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Switches visibility at once with no animation and leaves isShowingClear as it was, so a
     * later refreshClear still works from the flag.
     */
    public void setClearVisibility(boolean isShowing) {
        clear.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the flag before animating, because the animation listeners read isActive when they
     * run.
     */
    public void refreshActiveStateIndicator(boolean isActive) {
        this.isActive = isActive;
        refreshActiveStateIndicator();
    }

    public void refreshClear(boolean isShowingClear) {
        this.isShowingClear = isShowingClear;
        refreshClear();
    }

    private void refreshClear() {
        clear.clearAnimation();
        // The button starts from the opposite state and is made VISIBLE so the fade can be seen:
        // scale and alpha go 0 to 1 when showing and 1 to 0 when hiding.
        clear.setScaleX(isShowingClear ? 0f : 1f);
        clear.setScaleY(isShowingClear ? 0f : 1f);
        clear.setAlpha(isShowingClear ? 0f : 1f);
        clear.setVisibility(VISIBLE);
        clear.animate().alpha(isShowingClear ? 1f : 0f).
                scaleX(isShowingClear ? 1f : 0f).
                scaleY(isShowingClear ? 1f : 0f).
                setDuration(300).
                setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Nothing here animates rotation; the button is only left turned by 120
                        // degrees when hidden and reset to 0 when shown.
                        clear.setRotation(isShowingClear ? 0f : 120f);
                        clear.setAlpha(isShowingClear ? 1f :  0f);
                        // A hidden clear button ends GONE.
                        clear.setVisibility(isShowingClear ? View.VISIBLE : View.GONE);
                    }
                }).
                start();
    }

    /**
     * Both horizontal insets become SIZE_PX, and the vertical padding ends at zero.
     */
    private void refreshEditTextPadding() {
        editText.setPadding(0, 0, 0, 0);
        editText.setPadding(SIZE_PX, 0, SIZE_PX, 0);
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

    /**
     * Clearing focus first lets the focus listener notify the presenter before the keyboard is
     * hidden.
     */
    public void unfocusEditText() {
        editText.clearFocus();
        hideKeyboard();
        KeyboardUtil.hideKeyboard(getContext(), editText);
    }

}
