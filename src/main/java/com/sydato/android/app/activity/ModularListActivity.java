package com.sydato.android.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

@Deprecated
public class ModularListActivity extends ModularActivity {
    private Handler mHandler = new Handler();

    private boolean mFinishedStart = false;

    /**
     * Runs on a later pass of the main loop, after the content view has been set, to offer focus
     * to the list.
     */
    private Runnable mRequestFocus = new Runnable() {
        public void run() {
            mList.focusableViewAvailable(mList);
        }
    };

    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            onListItemClick((ListView) adapterView, view, i, l);
        }
    };

    protected ListAdapter mAdapter;
    protected ListView mList;

    public ListView getListView() {
        ensureList();
        return mList;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending focus request so it cannot run after the activity is destroyed.
        mHandler.removeCallbacks(mRequestFocus);

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ensureList();

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();

        View emptyView = findViewById(android.R.id.empty);
        // The layout must contain a ListView with the id android.R.id.list, or the check below
        // throws.
        mList=(ListView) findViewById(android.R.id.list);

        if(mList == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }

        if(emptyView != null) {
            mList.setEmptyView(emptyView);
        }
        mList.setOnItemClickListener(this.mOnClickListener);

        // The first content change has no adapter to reapply. Each later change rebinds the stored
        // adapter, which may be null, to the new ListView.
        if(mFinishedStart) {
            setListAdapter(this.mAdapter);
        }

        mHandler.post(mRequestFocus);
        mFinishedStart = true;
    }

    /**
     * Keeps the adapter so it can be reapplied after a content change. mList must already have
     * been set by a content change.
     */
    public void setListAdapter(ListAdapter adapter) {
        synchronized(this) {
            ensureList();
            mAdapter = adapter;
            mList.setAdapter(adapter);
        }
    }

    /**
     * Requires mList to have been set by a content change.
     */
    public void setSelection(int position) {
        mList.setSelection(position);
    }

    private void ensureList() {
    }

    /**
     * This method will be called when an item in the list is selected.
     * Subclasses should override. Subclasses can call
     * getListView().getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param l The ListView where the click happened
     * @param v The view that was clicked within the ListView
     * @param position The position of the view in the list
     * @param id The row id of the item that was clicked
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {}
}
