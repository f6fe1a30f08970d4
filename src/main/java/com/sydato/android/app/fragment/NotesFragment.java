package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.network.AsyncListLoader;
import com.sydato.android.network.AsyncNoteLoader;
import com.sydato.android.view.NotesFragmentView;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Note;

import java.util.List;

/** Lists the guide's notes (on sessions, POIs and free ones); a tap edits one, the empty state's button adds a free note. */
public class NotesFragment extends GuideFragment implements NotesFragmentView.Listener, AsyncListLoader.Listener<Note> {

    /** Type of a note that belongs to no guide item. */
    private static final int TYPE_CUSTOM = 0;

    private NotesFragmentView notesView;
    private NotesAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        notesView = new NotesFragmentView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so notes edited or added meanwhile show up.
        if (adapter == null) {
            adapter = new NotesAdapter(requireContext(), getGuide().getDatabase(requireContext()));
        }
        notesView.setAdapterIfNull(adapter, this);
        notesView.showLoading(true);
        new AsyncNoteLoader(this, new GuidebookDatabase(requireContext()).newAppSession(), getGuide().getGuideId()).execute();
    }

    @Override
    public void onListLoaded(List<Note> items) {
        if (notesView == null) {
            return;
        }
        notesView.showLoading(false);
        adapter.refresh(items);
        notesView.showNoResults(items.isEmpty());
    }

    @Override
    public void onItemClick(int position) {
        Note note = adapter.getItem(position);
        EditDetailsNoteActivity.start(requireContext(), note.getType(), String.valueOf(note.getId()), note.getGuideId());
    }

    /** A free note is keyed by its creation time, which keeps it apart from the guide's other notes. */
    @Override
    public void addNewCustomNote() {
        EditDetailsNoteActivity.start(requireContext(), TYPE_CUSTOM, String.valueOf(System.currentTimeMillis()), getGuide().getGuideId());
    }
}
