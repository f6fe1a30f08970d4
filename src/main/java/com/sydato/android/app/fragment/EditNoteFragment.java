/*
 * Shows a text editor for a note, and the hosting EditNoteActivity, which gets this fragment in
 * onAttach, calls save or discard to set its result. The text loaded once by loadText is kept as
 * original, and hasChanged compares the editor's text against it. Subclasses override loadText and
 * save to keep the note elsewhere.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.EditNoteActivity;

/** Edits the text given as the "note" argument; saving returns it to the caller as the "note" result. */
public class EditNoteFragment extends Fragment {

    public static final String EXTRA_NOTE = "note";

    private EditText editText;
    private String original;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        if (context instanceof EditNoteActivity) {
            ((EditNoteActivity) context).setFragmentVariable(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
        editText = (EditText) view.findViewById(R.id.noteText);
        // loadText runs only once per fragment instance, so a new view does not reload it. The
        // text goes into the editor only when there is no saved state, which leaves restored text
        // in place after recreation.
        if (original == null) {
            original = loadText();
        }
        if (savedInstanceState == null) {
            editText.setText(original);
            editText.setSelection(editText.getText().length());
        }
        return view;
    }

    protected String loadText() {
        String note = getArguments() != null ? getArguments().getString(EXTRA_NOTE) : null;
        if (getActivity() instanceof EditNoteActivity) {
            ((EditNoteActivity) getActivity()).setTitle(note == null);
        }
        return note == null ? "" : note;
    }

    protected String getText() {
        // Before the view exists, the loaded text is returned in place of the editor's text.
        return editText == null ? original : editText.getText().toString();
    }

    public boolean hasChanged() {
        return !getText().equals(original);
    }

    public void save() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_NOTE, getText()));
        }
        // Resetting original makes hasChanged false right after a save.
        original = getText();
    }

    public void discard() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }
}
