/*
 * A click either removes an added POI at once (set, model, then refresh) or remembers its id as
 * pending and opens the title dialog; the dialog's positive or negative answer then settles that
 * pending id. The added-ids set is the caller's own object, held without a copy, so every add or
 * remove here is seen by whoever passed it in.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.text.TextUtils;

import com.sydato.android.app.fragment.TodoDialogFragment;

import java.util.Set;

/** Adds a POI to the to-do list (through the to-do dialog) or removes it, and keeps which POIs are added. */
public class PoiActionPresenter implements TodoDialogFragment.TodoListener {

    public interface Model {
        void removePoiFromTodo(long poiId);

        void savePoiToTodo(long poiId, String poiTitle);
    }

    public interface View {
        void showEmptyTitleError();

        void dismissDialog();

        void refresh();

        void showDialog(String title, String body);
    }

    private final View view;
    private final Model model;
    private final Set<Long> addedIds;
    /**
     * Id waiting for the dialog's answer, null when none is pending; only one is kept, so a second
     * add click before an answer replaces the first.
     */
    private Long pendingId;

    public PoiActionPresenter(View view, Model model, Set<Long> addedIds) {
        this.view = view;
        this.model = model;
        this.addedIds = addedIds;
    }

    public boolean isAdded(long poiId) {
        return addedIds.contains(poiId);
    }

    /**
     * itemId must not be null, since isAdded unboxes it to a long. tag becomes the dialog title
     * and content its body.
     */
    public void onAddOrRemoveClick(Long itemId, String content, String tag) {
        if (isAdded(itemId)) {
            addedIds.remove(itemId);
            model.removePoiFromTodo(itemId);
            view.refresh();
        } else {
            pendingId = itemId;
            view.showDialog(tag, content);
        }
    }

    @Override
    public void onNegative() {
        pendingId = null;
        view.dismissDialog();
    }

    @Override
    public void onPositive(String text) {
        // A null, empty or whitespace-only title leaves the dialog open with an error and keeps
        // pendingId, so the user can correct it and confirm again.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            view.showEmptyTitleError();
            return;
        }
        // With no pending id, such as a repeated positive answer, nothing is saved, but the dialog
        // still closes and the view still refreshes.
        if (pendingId != null) {
            addedIds.add(pendingId);
            model.savePoiToTodo(pendingId, text.trim());
            pendingId = null;
        }
        view.dismissDialog();
        view.refresh();
    }
}
