package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for the text of a new to-do item. The text field starts with the given body (empty when
 * none); the listener gets the entered text on the positive button and a call on the negative
 * one. Shown under {@link #TAG}, so {@link #getInstance} finds the one on screen.
 */
public class TodoDialogFragment extends DialogFragment {

    public static final String TAG = "TodoDialogFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_BODY = "body";
    private static final String STATE_TEXT = "text";

    /**
     * Receives the outcome of the dialog.
     */
    public interface TodoListener {
        void onNegative();

        void onPositive(String text);
    }

    private TodoListener listener;
    private EditText editText;

    /**
     * A new dialog with the title and prefilled text (either may be null). An earlier to-do dialog
     * still held by the manager is dismissed first, so at most one is shown.
     */
    public static TodoDialogFragment newInstance(FragmentManager fragmentManager, String title, String body) {
        DialogFragment previous = getInstance(fragmentManager);
        if (previous != null) {
            previous.dismissAllowingStateLoss();
        }
        TodoDialogFragment fragment = new TodoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BODY, body);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The to-do dialog the manager holds under {@link #TAG}, or null when none is shown.
     */
    @Nullable
    public static DialogFragment getInstance(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }

    public void setListener(TodoListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog under {@link #TAG}.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    /**
     * Empties the text field (and the prefilled body) for the next use of this dialog.
     */
    public void resetText() {
        if (getArguments() != null) {
            getArguments().remove(ARG_BODY);
        }
        if (editText != null) {
            editText.setText("");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        editText = new EditText(requireContext());
        editText.setSingleLine(true);
        String text = savedInstanceState != null
                ? savedInstanceState.getString(STATE_TEXT)
                : args.getString(ARG_BODY);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositive(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onNegative();
                    }
                });
        String title = args.getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editText != null) {
            outState.putString(STATE_TEXT, editText.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        editText = null;
        super.onDestroyView();
    }
}
