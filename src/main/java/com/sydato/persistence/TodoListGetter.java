package com.sydato.persistence;

import android.content.Context;

/**
 * Finds the to-do list of a guide. A guide has one list, stored under the guide's id; it is
 * created, empty, the first time it is asked for.
 */
public class TodoListGetter {

    private final DaoSession daoSession;
    private final long guideId;

    public TodoListGetter(Context context, DaoSession daoSession, long guideId) {
        this.daoSession = daoSession;
        this.guideId = guideId;
    }

    /**
     * The guide's list, attached to the session so that its items can be read from it.
     */
    public TodoList get() {
        TodoListDao todoListDao = daoSession.getTodoListDao();
        synchronized (TodoListGetter.class) {
            TodoList todoList = todoListDao.load(guideId);
            if (todoList == null) {
                todoList = new TodoList(guideId);
                todoListDao.insertOrReplace(todoList);
            }
            return todoList;
        }
    }
}
