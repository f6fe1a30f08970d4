package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiAdapterModel;
import com.sydato.android.app.activity.guide.details.poi.PoiAdapterPresenter;
import com.sydato.android.model.PoiItem;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.router.UriLauncher;

/** Rows of a guide's POI list or grid: name, label, thumbnail and to-do mark; a tap opens the POI. */
public abstract class PoiAdapter extends BaseAdapter {

    protected final Context context;
    protected final Guide guide;
    protected final GuideBundle bundle;
    protected final PoiAdapterPresenter presenter;
    private final GuideDatabase db;

    /** listName and fragmentManager come from the list's host; rows need neither. */
    public PoiAdapter(Context context, Guide guide, GuideDatabase db, PoiQuery query, GuideBundle bundle,
                      String listName, FragmentManager fragmentManager) {
        this.context = context;
        this.guide = guide;
        this.bundle = bundle;
        this.db = db;
        // The presenter owns the query and the row list; count, items, thumbnail availability and
        // to-do marks all come from it.
        this.presenter = new PoiAdapterPresenter(new PoiAdapterModel(context, db, query, guide));
    }

    /** False once the guide database the rows are read from has been closed. */
    public boolean isDatabaseOpen() {
        return db.isOpen();
    }

    /** The row layout; it holds poiName, poiLabel, poiThumbnail and myAlertImage. */
    protected abstract int getItemLayout();

    /** Shows the row's to-do mark. */
    protected abstract void setCheckmark(View row, PoiItem item, boolean onTodoList);

    @Override
    public int getCount() {
        return presenter.getCount();
    }

    @Override
    public PoiItem getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the POI's own id, not its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is reset for the new item;
        // otherwise it could still show an earlier POI.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        final PoiItem item = getItem(position);

        ((TextView) row.findViewById(R.id.poiName)).setText(item.getName());
        TextView label = row.findViewById(R.id.poiLabel);
        label.setText(item.getLabel());
        // A null or empty label hides the field so it takes no room.
        label.setVisibility(TextUtils.isEmpty(item.getLabel()) ? View.GONE : View.VISIBLE);

        ImageView thumbnail = row.findViewById(R.id.poiThumbnail);
        // There are three cases: the guide has thumbnails and this POI has one, so it is loaded;
        // the guide has thumbnails but this POI has none, so INVISIBLE keeps the space and rows
        // stay aligned; the guide has none, so GONE.
        if (presenter.thumbnailsExist() && !TextUtils.isEmpty(item.getThumbnail())) {
            thumbnail.setVisibility(View.VISIBLE);
            // The thumbnail name is resolved to a file in the guide bundle, and fit with
            // centerCrop scale it to the view's size.
            Picasso.with(context).load(bundle.getFile(item.getThumbnail())).fit().centerCrop().into(thumbnail);
        } else {
            thumbnail.setVisibility(presenter.thumbnailsExist() ? View.INVISIBLE : View.GONE);
        }

        setCheckmark(row, item, presenter.isOnTodoList(item));
        row.setOnClickListener(v -> UriLauncher.launch(
                "gb://guide/" + guide.getGuideId() + "/poi/?id=" + item.getId(), context));
        return row;
    }

    public void search(String searchTerm) {
        // A null term is passed on as an empty string.
        presenter.search(searchTerm == null ? "" : searchTerm);
        notifyDataSetChanged();
    }

    /** Reloads the rows and the to-do marks, keeping the current search text. */
    public void refresh(String searchTerm) {
        // To-do marks are reloaded before the search, so the rows redrawn by search's
        // notifyDataSetChanged show the new marks.
        presenter.refreshTodos();
        search(searchTerm);
    }
}
