package com.sydato.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that shows its first lines, ending in an ellipsis, until tapped; a tap shows all of it and
 * a second tap folds it again. Setting new text folds it.
 */
public class ComponentExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_MAX_LINES = 3;

    private boolean expanded = false;

    public ComponentExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        collapse();
        setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else if (isEllipsized()) {
                expand();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Called from the TextView constructor before the fields are set up; collapse() only
        // touches the TextView itself.
        collapse();
    }

    private void expand() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }

    private void collapse() {
        expanded = false;
        setMaxLines(COLLAPSED_MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private boolean isEllipsized() {
        if (getLayout() == null) {
            return false;
        }
        int lines = getLayout().getLineCount();
        return lines > 0 && getLayout().getEllipsisCount(lines - 1) > 0;
    }
}
