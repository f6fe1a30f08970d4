package com.sydato.ui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

/**
 * A spinner of text choices, shown either as a drop-down at the spinner or as a dialog. It can
 * also be used without being laid out: created in code in dialog mode, {@link #performClick()}
 * opens the choice dialog from anywhere and {@link #dismiss()} closes it.
 * <p>
 * Its listener comes in two kinds (see {@link #setOnItemSelectedListener(AdapterView.OnItemSelectedListener, boolean)}):
 * the spinner's usual one, told when the selection changes, or one told of every choice, also when
 * the chosen item was already selected, which suits one-shot actions such as "Copy".
 */
public class ComponentSpinner extends AppCompatSpinner {

    public enum SpinnerMode {
        /**
         * The choices open in a dialog.
         */
        DIALOG,
        /**
         * The choices drop down from the spinner.
         */
        DROPDOWN
    }

    private final SpinnerMode spinnerMode;

    @Nullable
    private AdapterView.OnItemSelectedListener everyChoiceListener;

    @Nullable
    private AlertDialog dialog;

    public ComponentSpinner(Context context, SpinnerMode mode, List<String> choices) {
        super(context, mode == SpinnerMode.DIALOG ? android.widget.Spinner.MODE_DIALOG : android.widget.Spinner.MODE_DROPDOWN);
        this.spinnerMode = mode;
        setChoices(context, choices);
    }

    public ComponentSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.spinnerMode = SpinnerMode.DROPDOWN;
    }

    /**
     * Replaces the choices; the first one becomes selected.
     */
    public void setChoices(Context context, List<String> choices) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * Sets the listener. With notifyEveryChoice it hears every choice, also of the item that was
     * already selected and also selections made in code, but not the spinner's initial selection;
     * without it, it hears selection changes as a Spinner's listener does.
     */
    public void setOnItemSelectedListener(@Nullable AdapterView.OnItemSelectedListener listener, boolean notifyEveryChoice) {
        if (notifyEveryChoice) {
            everyChoiceListener = listener;
            super.setOnItemSelectedListener(null);
        } else {
            everyChoiceListener = null;
            super.setOnItemSelectedListener(listener);
        }
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (everyChoiceListener != null && position >= 0 && getAdapter() != null && position < getAdapter().getCount()) {
            everyChoiceListener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId(position));
        }
    }

    @Override
    public boolean performClick() {
        if (spinnerMode != SpinnerMode.DIALOG) {
            return super.performClick();
        }
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || (dialog != null && dialog.isShowing())) {
            return true;
        }
        CharSequence[] labels = new CharSequence[adapter.getCount()];
        for (int i = 0; i < labels.length; i++) {
            Object item = adapter.getItem(i);
            labels[i] = item == null ? "" : item.toString();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getPopupContext());
        if (getPrompt() != null) {
            builder.setTitle(getPrompt());
        }
        dialog = builder.setSingleChoiceItems(labels, getSelectedItemPosition(), (DialogInterface d, int which) -> {
            d.dismiss();
            setSelection(which);
        }).create();
        dialog.show();
        return true;
    }

    /**
     * Closes the choice dialog if it is open.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        dismiss();
        super.onDetachedFromWindow();
    }
}
