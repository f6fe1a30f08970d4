/*
 * Builds its single row once, in the constructor, and copies whatever text was last set. The text
 * is read when the row is tapped, not when the sheet is built, so one dialog can be reused for
 * different texts.
 */
package com.sydato.module_common.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.util.ClipboardUtil;
import com.sydato.util.DimensionUtil;

/**
 * A bottom sheet offering to copy a text, shown on a long press of the text. Choosing "Copy"
 * puts the text on the clipboard and closes the sheet.
 */
public class CopyTextBottomSheetDialog extends BottomSheetDialog {

    private static final String CLIP_LABEL = "text";

    /**
     * Starts empty and never becomes null, because setTextToCopy maps null to empty; the click
     * handler can pass it on without a check.
     */
    private String textToCopy = "";

    public CopyTextBottomSheetDialog(Context context) {
        super(context);
        setContentView(makeContent(context));
    }

    /**
     * The text the "Copy" choice puts on the clipboard.
     */
    public void setTextToCopy(String text) {
        textToCopy = text != null ? text : "";
    }

    private LinearLayout makeContent(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        // Sixteen dp of padding on every side and a 56 dp minimum height, converted to pixels for
        // this context's screen density.
        int padding = DimensionUtil.dpToPx(context, 16f);
        TextView copy = new TextView(context);
        copy.setText(R.string.COPY);
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        copy.setGravity(Gravity.CENTER_VERTICAL);
        copy.setPadding(padding, padding, padding, padding);
        copy.setMinHeight(DimensionUtil.dpToPx(context, 56f));
        TypedValue background = new TypedValue();
        // The theme's selectable-item background gives the row touch feedback; when the theme
        // cannot resolve it, the row is left without a background instead of being given an
        // invalid resource id.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            copy.setBackgroundResource(background.resourceId);
        }
        copy.setOnClickListener(v -> {
            ClipboardUtil.copyText(getContext(), CLIP_LABEL, textToCopy, true);
            dismiss();
        });
        content.addView(copy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }
}
