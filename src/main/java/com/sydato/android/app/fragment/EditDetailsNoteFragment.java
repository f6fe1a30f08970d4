/*
 * Keeps the note for one guide item in the local database instead of passing the text through
 * arguments. loadText finds the row by guide id, type and item id, or makes an unsaved Note, and
 * save writes it back before the base class sets the activity result. Text that is blank deletes
 * the row instead of saving it.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;
import com.sydato.util.ParseUtil;

/** Edits the stored note of one guide item ("type", "id" and "guideId" arguments). */
public class EditDetailsNoteFragment extends EditNoteFragment {

    private Note note;

    private NoteDao getDao() {
        return new GuidebookDatabase(requireContext()).newAppSession().getNoteDao();
    }

    @Override
    protected String loadText() {
        int type = requireArguments().getInt("type");
        long id = ParseUtil.parseIdLong(requireArguments().getString("id"));
        int guideId = requireArguments().getInt("guideId");
        note = getDao().queryBuilder()
                .where(NoteDao.Properties.GuideId.eq(guideId), NoteDao.Properties.Type.eq(type), NoteDao.Properties.Id.eq(id))
                .limit(1)
                .unique();
        // A new Note has a null row id; setTitle receives true for it, and deleteNote skips it.
        if (note == null) {
            note = new Note(null, id, guideId, type, null, null);
        }
        if (getActivity() instanceof EditNoteActivity) {
            ((EditNoteActivity) getActivity()).setTitle(note.getRowId() == null);
        }
        return note.getContent() == null ? "" : note.getContent();
    }

    @Override
    public void save() {
        String text = getText();
        // Text made only of whitespace counts as empty, so "  \n" deletes the stored note.
        if (TextUtils.isEmpty(text.trim())) {
            deleteNote();
            super.save();
            return;
        }
        note.setContent(text);
        note.setEdited(System.currentTimeMillis());
        getDao().insertOrReplace(note);
        super.save();
    }

    public void deleteNote() {
        if (note != null && note.getRowId() != null) {
            getDao().deleteByKey(note.getRowId());
            // Clearing the row id makes a later save insert a new row instead of pointing at the
            // deleted one.
            note.setRowId(null);
        }
    }

    public void shareNote() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getText());
        startActivity(Intent.createChooser(intent, getString(R.string.SHARE)));
    }
}
