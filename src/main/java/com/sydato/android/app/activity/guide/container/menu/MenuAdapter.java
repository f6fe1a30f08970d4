package com.sydato.android.app.activity.guide.container.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.DefaultFolderItem;

import java.util.ArrayList;
import java.util.List;

/** List adapter of the guide menu drawer: one MenuItemView row per folder item, bound through a MenuItem kept as the row's tag. */
public class MenuAdapter extends BaseAdapter {

    private final List<DefaultFolderItem<TextView, Long>> items = new ArrayList<>();

    public void setItems(List<DefaultFolderItem<TextView, Long>> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DefaultFolderItem<TextView, Long> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list asks for the row it had checked, which a folder opened since may not hold.
        if (position >= items.size()) {
            return AdapterView.INVALID_ROW_ID;
        }
        Long id = items.get(position).getId();
        return id == null ? 0 : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem;
        if (convertView == null) {
            MenuItemView row = (MenuItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
            menuItem = new MenuItem(row);
            row.setTag(menuItem);
            convertView = row;
        } else {
            menuItem = (MenuItem) convertView.getTag();
        }
        menuItem.bindItem(getItem(position));
        return convertView;
    }
}
