/*
 * Base dialog-style screen for picking from a list. onCreate inflates the layout, finds the title,
 * description and list views, and builds a MultipleChoiceView. onPostCreate then asks subclasses
 * for the title and description and attaches the choice view to the list. Subclasses add their
 * sections in their own onCreate after calling super, so the sections exist before onPostCreate
 * attaches the view. The cancel button just finishes the activity.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.view.MultipleChoiceView;
import com.sydato.module_common.activity.ObservableActivity;

public class MultipleChoiceActivity extends ObservableActivity {

    private TextView titleView;
    private TextView descriptionView;
    private ListView listView;

    private MultipleChoiceView multipleChoiceView;

    /**
     * Shows the text in the view, or hides the view when there is no text.
     * @param val the text to show, or null
     * @param view the view to fill
     */
    private void setText(String val, TextView view) {
        // Only null hides the view, so an empty string is still shown. A view hidden here is never
        // made visible again.
        if (val == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(val);
        }
    }

    /**
     * Returns null by default, which hides the title view; subclasses override this to supply
     * text.
     */
    protected String getDialogTitle() {
        return null;
    }

    protected String getDialogDescription() {
        return null;
    }

    protected MultipleChoiceView getMultipleChoiceView() {
        return multipleChoiceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_choice);

        titleView = (TextView)findViewById(R.id.title);
        descriptionView = (TextView)findViewById(R.id.description);
        listView = (ListView)findViewById(R.id.list);
        multipleChoiceView = new MultipleChoiceView(this);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // These are read here rather than in onCreate so that subclass fields set after
        // super.onCreate are already in place.
        String title = getDialogTitle();
        String description = getDialogDescription();
        setText(title, titleView);
        setText(description, descriptionView);
        multipleChoiceView.attach(listView);
    }

}
