package com.sydato.android.app.activity.guide.details.poi;

import com.sydato.android.model.PoiItem;

import java.util.Set;

/** Serves the rows of a POI list from its Model, and which of them are on the to-do list. */
public class PoiAdapterPresenter {

    public interface Model {
        int getCount();

        PoiItem getItem(int position);

        Set<Long> getTodoHashSet();

        void search(String searchTerm);

        boolean thumbnailsExist();
    }

    private final Model model;
    private Set<Long> todoIds;

    public PoiAdapterPresenter(Model model) {
        this.model = model;
        this.todoIds = model.getTodoHashSet();
    }

    public int getCount() {
        return model.getCount();
    }

    public PoiItem getItem(int position) {
        return model.getItem(position);
    }

    public boolean isOnTodoList(PoiItem item) {
        return todoIds.contains(item.getId());
    }

    /** Re-reads the to-do list, e.g. after an item was added or removed. */
    public void refreshTodos() {
        todoIds = model.getTodoHashSet();
    }

    public void search(String searchTerm) {
        model.search(searchTerm);
    }

    public boolean thumbnailsExist() {
        return model.thumbnailsExist();
    }
}
