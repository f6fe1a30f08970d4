package com.sydato.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/** A header spinner over a list of titled items; tells its listener when the user picks another one. */
public class LegacyHeaderSpinner<T extends LegacyHeaderSpinner.Item> {

    public interface Item {
        String getTitle();
    }

    public interface Listener<T> {
        void onItemClicked(T item);
    }

    private final AppCompatSpinner spinner;
    private final ArrayAdapter<String> adapter;
    private final List<T> items = new ArrayList<>();
    private Listener<T> listener;
    /** The position shown; selections of it (also those made by setSelectedItem) are not reported. */
    private int selectedPosition = -1;

    public LegacyHeaderSpinner(AppCompatSpinner spinner) {
        this.spinner = spinner;
        adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == selectedPosition) {
                    return;
                }
                boolean initial = selectedPosition == -1;
                selectedPosition = position;
                if (!initial && listener != null) {
                    listener.onItemClicked(items.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void addItem(T item) {
        items.add(item);
        adapter.add(item.getTitle());
    }

    /** Shows the item (matched with equals) without reporting it; unknown items are ignored. */
    public void setSelectedItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            selectedPosition = position;
            spinner.setSelection(position);
        }
    }
}
