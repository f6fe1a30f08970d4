/*
 * Hosts an EditNoteFragment through SingleFragmentActivity and controls how the editor is left.
 * The action bar save button saves and finishes. Back finishes at once when the fragment reports
 * no change; otherwise it asks whether to save or discard. makeFragment does not set the fragment
 * field; it is set through setFragmentVariable and must be set before back or save is used. start
 * passes the note as the "note" extra and expects a result under the given request code.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.app.fragment.EditNoteFragment;

public class EditNoteActivity extends SingleFragmentActivity {

    /**
     * Package-private so that EditDetailsNoteActivity can cast it; only setFragmentVariable
     * assigns it.
     */
    EditNoteFragment fragment;

    /**
     * Returns true so it can serve directly as the result of onOptionsItemSelected.
     */
    private boolean onSave() {
        this.fragment.save();
        this.finish();
        return true;
    }

    /**
     * Drops the edits through the fragment and then closes the screen.
     */
    private void onDiscard() {
        this.fragment.discard();
        this.finish();
    }

    private final DialogInterface.OnClickListener onSave = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onSave();
        }
    };

    private final DialogInterface.OnClickListener onDiscard = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDiscard();
        }
    };

    @Override
    public void onBackPressed() {
        // An unchanged note leaves with the normal back behavior and no prompt.
        if (!this.fragment.hasChanged()) {
            super.onBackPressed();
            return;
        }

        // Because the dialog is cancelable, dismissing it keeps the editor open with the edits
        // intact.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(this.getString(R.string.SAVE_NOTE_QUESTION))
                .setCancelable(true)
                .setPositiveButton(this.getString(R.string.SAVE), onSave)
                .setNegativeButton(this.getString(R.string.DISCARD), onDiscard)
                .create();

        // The message view is centered only after show, once the dialog's content exists.
        dialog.show();
        ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Starts with the edit-note title; callers switch it with setTitle(true) when the note is
        // new.
        setTitle(false);
    }

    protected Fragment makeFragment() {
        EditNoteFragment fragment = new EditNoteFragment();
        // Copies the extras, such as "note", into the fragment's arguments. The retained instance
        // keeps the fragment across configuration changes.
        fragment.setArguments(new Bundle(this.getIntent().getExtras()));
        fragment.setRetainInstance(true);
        return fragment;
    }

    public void setFragmentVariable(EditNoteFragment fragment) {
        this.fragment = fragment;
    }

    public static void start(Activity activity, String note, int requestCode) {
        Intent intent = new Intent(activity, EditNoteActivity.class);

        intent.putExtra("note", note);
        // The outcome comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Set the title based on whether or not the note is new.
     */
    public void setTitle(boolean isNew){
        this.getSupportActionBar().setTitle(this.getString(isNew ? R.string.NEW_NOTE : R.string.EDIT_NOTE));
    }

    /**
     * Always display the "save" action in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int action = MenuItem.SHOW_AS_ACTION_ALWAYS;
        // Save gets order 3 in the default group. Returning true shows the menu.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.save_button, 3, this.getString(R.string.SAVE)), action);
        return true;
    }

    /**
     * Save the note when the save button is clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_button){
            // Save goes through onSave; every other item goes to the base class.
            return onSave();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

}
