/*
 * Fetches every note whose GuideId matches the loader's guide from the greenDAO session in
 * doInBackground and returns them sorted. Delivering the result is left to AsyncListLoader and the
 * listener passed to it.
 */
package com.sydato.android.network;

import com.sydato.persistence.DaoSession;
import com.sydato.persistence.Note;
import com.sydato.persistence.NoteDao;

import java.util.Collections;
import java.util.List;

public class AsyncNoteLoader extends AsyncListLoader<Note> {

    private DaoSession daoSession;
    private int guideId;

    public AsyncNoteLoader(Listener<Note> listener, DaoSession daoSession, int guideId) {
        super(listener);

        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    @Override
    protected List<Note> doInBackground(Void... params) {
        List<Note> notes = daoSession
            .getNoteDao()
            .queryBuilder()
            .where(NoteDao.Properties.GuideId.eq(guideId))
            .list();

        // Sorts the fetched list in place by Note's natural order.
        Collections.sort(notes);

        return notes;
    }
}
