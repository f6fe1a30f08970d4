package com.sydato.persistence;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a to-do item in a list: the item itself (open, not hidden), its content (the title)
 * and its rank, which puts it after the items already in the list.
 */
public class TodoItemBuilder {

    private TodoList todoList;
    private String title;

    public TodoItemBuilder setTodoList(TodoList todoList) {
        this.todoList = todoList;
        return this;
    }

    public TodoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Stores the item, its content and its rank in one transaction and returns the stored item,
     * whose id the database assigned.
     */
    public TodoItem build(Context context, final DaoSession daoSession) {
        if (todoList == null) {
            throw new IllegalStateException("A to-do item needs a list");
        }
        final TodoItem item = new TodoItem();
        item.setTodoListId(todoList.getId());
        item.setCompleted(false);
        item.setHidden(false);

        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                int rank = nextRank(daoSession);
                daoSession.getTodoItemDao().insert(item);

                TodoItemContent content = new TodoItemContent(item.getId());
                content.setTitle(title);
                daoSession.getTodoItemContentDao().insertOrReplace(content);

                TodoItemRank itemRank = new TodoItemRank(item.getId());
                itemRank.setRank(rank);
                daoSession.getTodoItemRankDao().insertOrReplace(itemRank);
            }
        });
        return item;
    }

    /**
     * One more than the highest rank among the list's items, 0 for a list without ranked items.
     */
    private int nextRank(DaoSession daoSession) {
        List<TodoItem> items = daoSession.getTodoItemDao().queryBuilder()
                .where(TodoItemDao.Properties.TodoListId.eq(todoList.getId()))
                .list();
        if (items.isEmpty()) {
            return 0;
        }
        List<Long> itemIds = new ArrayList<>(items.size());
        for (TodoItem todoItem : items) {
            itemIds.add(todoItem.getId());
        }
        List<TodoItemRank> ranks = daoSession.getTodoItemRankDao().queryBuilder()
                .where(TodoItemRankDao.Properties.Id.in(itemIds), TodoItemRankDao.Properties.Rank.isNotNull())
                .orderDesc(TodoItemRankDao.Properties.Rank)
                .limit(1)
                .list();
        return ranks.isEmpty() ? 0 : ranks.get(0).getRank() + 1;
    }
}
