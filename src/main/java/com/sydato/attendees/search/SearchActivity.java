/*
 * Abstract search screen. onCreate inflates the subclass's layout and hooks up a back button that
 * finishes the activity, a clear button that empties the field, and a text watcher on the search
 * field. Each text change calls search with the full current text and shows the clear button only
 * while that text is non-empty. Subclasses supply the layout, which must contain backButton,
 * clearButton and searchEditText, and the search logic. Icon tints come from the current theme, or
 * from the default navbar color when no theme is set.
 */
package com.sydato.attendees.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.sydato.attendees.R;
import com.sydato.common.chameleon.ThemeColor;

public abstract class SearchActivity extends Hilt_SearchActivity {

    protected ImageView backButton;
    protected ImageView clearButton;
    protected EditText searchEditText;

    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting empty text fires onTextChanged, so clearing also runs search with "" and
            // hides the clear button.
            searchEditText.setText("");
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            search(s.toString());
            // Until the first text change, the clear button keeps whatever visibility the layout
            // gives it.
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // override this to return desired layout
    @LayoutRes
    protected abstract int getLayoutResId();

    // override this to search with the `searchTerm`
    protected abstract void search(String searchTerm);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, so each id must exist in the layout
        // returned by getLayoutResId or the listener calls below fail on null.
        setContentView(getLayoutResId());

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(backButtonListener);

        clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(clearButtonListener);

        searchEditText = findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(textWatcher);

        // set the tint colors from theme and fall back to the default color if there is no current theme
        int navbarIconsPrimaryTint = currentTheme != null
                ? currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY)
                : ContextCompat.getColor(this, R.color.navbar_icon_primary);
        backButton.setColorFilter(navbarIconsPrimaryTint);
        clearButton.setColorFilter(navbarIconsPrimaryTint);
    }
}
