/*
 * Backs the POI list adapter with a database cursor over the guide's POIs and maps rows to PoiItem
 * on demand. The cursor opens at construction with no search term. Search swaps in a new cursor
 * and closes the old one, so getCount and getItem read the latest query. getItem moves the shared
 * cursor before reading. getTodoHashSet separately reads the app database to find which POI ids
 * are on the guide's visible to-do list.
 */
package com.sydato.android.app.activity.guide.details.poi

import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.sydato.android.model.PoiItem
import com.sydato.persistence.GuideDatabase
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.PoiQuery
import com.sydato.persistence.TodoItemContentDao
import com.sydato.persistence.TodoItemDao
import com.sydato.persistence.guideset.guide.Guide

internal class PoiAdapterModel(
    private val context: Context,
    private val db: GuideDatabase,
    private val poiQuery: PoiQuery,
    private val guide: Guide
) : PoiAdapterPresenter.Model {

    private var cursor: Cursor = db.queryGuidePois(poiQuery, null)

    private fun cursorToPoiItem(): PoiItem {
        return PoiItem(
            cursor.getLong(cursor.getColumnIndex("id")),
            cursor.getString(cursor.getColumnIndex("name")),
            cursor.getString(cursor.getColumnIndex("label")) ?: "",
            cursor.getColumnIndex("snippet").let {
                if (it == -1) {
                    null
                } else {
                    cursor.getString(it)
                }
            },
            cursor.getString(cursor.getColumnIndex("thumbnail")),
            cursor.getInt(cursor.getColumnIndex("addToDo")) == 1
        )
    }

    private fun getPoiIdFromUrl(url: String?): String? {
        if (url == null) {
            return null
        } else {
            val uri = Uri.parse(url)
            return uri.getQueryParameter("id")
        }
    }

    private fun replaceCursor(newCursor: Cursor) {
        val oldCursor = cursor
        cursor = newCursor
        // The new cursor is in place before the old one closes, and a cursor already closed
        // elsewhere is skipped.
        if (!oldCursor.isClosed) {
            oldCursor.close()
        }
    }

    override fun getCount(): Int {
        return cursor.count
    }

    override fun getItem(position: Int): PoiItem {
        cursor.moveToPosition(position)
        return cursorToPoiItem()
    }

    override fun getTodoHashSet(): Set<Long> {
        val db = GuidebookDatabase(context).newAppSession()
        val todoQueryBuilder = db.todoItemDao.queryBuilder()
        val todoItemList =
            todoQueryBuilder.where(
                todoQueryBuilder.and(
                    TodoItemDao.Properties.TodoListId.eq(guide.guideId),
                    TodoItemDao.Properties.Hidden.eq(false)
                )
            ).list()

        val todoItemHashSet = HashSet<Long>()

        val todoContentIds = todoItemList.map { it.id }
        todoItemHashSet.addAll(
            db.todoItemContentDao.queryBuilder()
                .where(TodoItemContentDao.Properties.Id.`in`(todoContentIds)).list().map {
                    // The POI id comes from the attachment URL's id parameter: a URL ending in
                    // ?id=42 gives 42, and rows with no URL or no id are dropped.
                    todoContent -> getPoiIdFromUrl(todoContent.attachmentUrl)?.toLong()
                }
                .filterNotNull()
                .toSet()
        )

        return todoItemHashSet
    }

    override fun search(searchTerm: String) {
        // An empty term runs the unfiltered query, the same one used at construction.
        val newCursor = if(searchTerm.isNullOrEmpty()) db.queryGuidePois(poiQuery, null) else db.queryGuidePois(poiQuery, searchTerm)
        replaceCursor(newCursor)
    }

    override fun thumbnailsExist(): Boolean{
        return db.queryGuidePoisThumbnailsExist(poiQuery)
    }
}
