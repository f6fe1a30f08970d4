/*
 * Extends the EditNoteActivity note editor with delete and share menu actions. Both actions go to
 * the inherited fragment, cast to EditDetailsNoteFragment; the cast holds when that field refers
 * to the fragment makeFragment builds. Delete asks for confirmation before acting. Share is
 * offered only when the downloaded guide with the guideId extra allows sharing in its summary.
 * start supplies the type, id and guideId extras, and all of them are passed on to the fragment.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.sydato.android.app.fragment.EditDetailsNoteFragment;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.ui.util.DrawableUtil;

/**
 * A note editor activity that exposes a "share" action.
 */
public class EditDetailsNoteActivity extends EditNoteActivity {

    /**
     * Read from the extras in onCreate and consulted each time the options menu is built.
     */
    private int guideId;

    /**
     * Deletes through the fragment and then finishes directly. finish does not go through
     * onBackPressed, so the save-or-discard prompt is not shown.
     */
    private boolean onDelete() {
        ((EditDetailsNoteFragment) this.fragment).deleteNote();
        finish();
        return true;
    }

    /**
     * Runs only from the confirmation dialog's positive button.
     */
    private final DialogInterface.OnClickListener onDelete = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDelete();
        }
    };

    /**
     * Cancelling only dismisses the dialog and leaves the note untouched.
     */
    private final DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Returns true so the menu event counts as handled whether or not the user goes on to confirm.
     */
    private boolean showDeleteDialog() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(this.getString(R.string.CONFIRM_DELETE_NOTE))
                .setCancelable(true)
                .setPositiveButton(this.getString(R.string.DELETE), onDelete)
                .setNegativeButton(this.getString(R.string.CANCEL), onCancel)
                .create();

        // The message view is looked up after show, once the dialog's content exists, so its text
        // can be centered.
        dialog.show();
        ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        dialog.show();
        return true;
    }


    /** The guide id decides whether the share action is offered. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 if the extra is absent.
        this.guideId = this.getIntent().getExtras().getInt("guideId");
    }

    private void addDeleteButton(Menu menu) {
        // Delete goes into the default group with order 1.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.delete, 1, this.getString(R.string.DELETE)), MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDeleteButton(menu);
        // Delete and share are added here. super adds the save action and returns true, so the
        // menu is shown.
        addShareButton(menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delete and share are handled here. Save and home go to EditNoteActivity.
        if (item.getItemId() == R.id.delete) {
            return showDeleteDialog();
        }
        else if (item.getItemId() == R.id.share) {
            return onShare();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean onShare() {
        ((EditDetailsNoteFragment) this.fragment).shareNote();
        return true;
    }

    private void addShareButton(Menu menu) {
        // Share is added only when the downloaded guide's summary allows sharing. Its icon is
        // ic_share_24, tinted with navbar_icon_primary.
        if(GuideSet.get().getDownloadedWithId(this.guideId).getSummary().sharing) {
            MenuItemCompat.setShowAsAction(menu.add(300, R.id.share, 0, R.string.SHARE)
                    .setIcon(DrawableUtil.tint(this.getApplicationContext(), R.drawable.ic_share_24, R.color.navbar_icon_primary)), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    protected Fragment makeFragment() {
        EditDetailsNoteFragment fragment = new EditDetailsNoteFragment();
        // Copies every extra, including guideId, into the fragment's arguments. The retained
        // instance keeps the fragment across configuration changes.
        fragment.setArguments(new Bundle(this.getIntent().getExtras()));
        fragment.setRetainInstance(true);
        return fragment;
    }

    public static void start(Context context, int type, String id, int guideId) {
        Intent intent = new Intent(context, EditDetailsNoteActivity.class);
        // NEW_TASK lets callers start the editor from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("guideId", guideId);
        context.startActivity(intent);
    }

}
