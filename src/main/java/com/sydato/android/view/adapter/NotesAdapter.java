/*
 * List adapter for notes. refresh swaps in a new list and notifies the ListView, which then calls
 * getView per position. getView inflates note_row on first use and keeps the child views in an
 * ItemView holder stored as the view's tag. It then fills the title, a label of edit time plus
 * preview, and the divider inset. Types 1 and 2 take their title from a guide event or POI looked
 * up by the note's id and fall back to the content preview when no row is found; other types use
 * the preview directly.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Note;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;
import com.sydato.ui.component.Keyline;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class NotesAdapter extends BaseAdapter {
    private Context context;
    private GuideEventDao eventDao;
    private GuidePoiDao guidePoiDao;

    /**
     * refresh replaces this list as a whole. getItems returns this same instance rather than a
     * copy.
     */
    private List<Note> items = new ArrayList<>();
    private LayoutInflater inflater;

    public NotesAdapter(Context context, GuideDatabase guideDatabase) {
        final DaoSession daoSession = guideDatabase.getSession();
        this.context       = context;
        this.eventDao   = daoSession.getGuideEventDao();
        this.guidePoiDao = daoSession.getGuidePoiDao();
        this.inflater = LayoutInflater.from(context);
    }

    private static class ItemView {
        private final TextView title;
        private final TextView label;
        private final Keyline keyline;

        /**
         * The holder registers itself as the view's tag, and getView reads that tag back for
         * recycled rows. This is why createView can drop the reference.
         */
        private ItemView(View view) {
            this.title = (TextView) view.findViewById(R.id.noteTitle);
            this.label = (TextView) view.findViewById(R.id.noteDate);
            this.keyline = (Keyline) view.findViewById(R.id.divider);

            view.setTag(this);
        }
    }

    private View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.note_row, parent, false);
        new ItemView(view);
        return view;
    }

    private void bindView(Note note, ItemView view) {
        setTitle(note, view);
        setLabel(note, view);
    }

    private void setTitle(Note note, ItemView view) {
        String title = getTitle(note);
        // The empty check covers both null and "". For example, a type-1 note with null content
        // and no matching event gets an empty preview, so it shows the NEW_NOTE string.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.NEW_NOTE);
        }
        view.title.setText(title);
    }

    private void setLabel(Note note, ItemView view) {
        LocalDateTime edited = new LocalDateTime(note.getEdited());

        StringBuilder labelBuiler = new StringBuilder();
        // Today's date is passed as the reference day for ScheduleUtil's date-time formatting.
        labelBuiler.append(ScheduleUtil.getDateTimeString(context, edited, new LocalDate()));
        // Type 3 shows only the timestamp. Every other type appends the preview, so a note of any
        // type other than 1, 2 or 3 shows its preview both as title and after the date.
        if (note.getType() != 3) {
            labelBuiler
                    .append(" - ")
                    .append(getPreviewText(note));
        }

        view.label.setText(labelBuiler.toString());
    }

    private void setInsetDivider(int position, ItemView view) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.keyline.getLayoutParams();
        // Only the final row gets a full-width divider. For example, with 5 items, position 4 gets
        // margin 0 and positions 0 to 3 are inset by base_h_padding.
        final int margin = (items.size() - 1 == position) ?
                0 : (int) context.getResources().getDimension(R.dimen.base_h_padding);
        layoutParams.setMargins(margin, 0, 0, 0);
        view.keyline.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Note getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the notes' row ids rather than list positions.
        return items.get(position).getRowId();
    }

    public List<Note> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }

        final Note one = getItem(position);
        final ItemView itemView = (ItemView) convertView.getTag();
        bindView(one, itemView);
        setInsetDivider(position, itemView);

        return convertView;
    }

    public void refresh(List<Note> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public String getTitle(Note note) {
        switch (note.getType()) {
            case 1: return getEventTitle(note);
            case 2: return getPoiTitle(note);
            default: return getPreviewText(note);
        }
    }

    private String getPreviewText(Note note) {
        // Caps the preview at 256 characters. A 300-character note yields its first 256, a
        // 10-character note is returned whole, and null content gives an empty string.
        return (note.getContent() == null) ? "" :
                note.getContent().substring(0, Math.min(note.getContent().length(), 256));
    }

    private String getPoiTitle(Note note) {
        // The note's id is the POI key here and the event key in getEventTitle, so which table it
        // points into depends on the note type.
        GuidePoi guidePoi = guidePoiDao.load(note.getId());
        if (guidePoi == null) {
            return getPreviewText(note);
        } else {
            return guidePoi.getName();
        }
    }

    private String getEventTitle(Note note) {
        GuideEvent event = eventDao.load(note.getId());
        if (event == null) {
            return getPreviewText(note);
        } else {
            return event.getName();
        }
    }
}
