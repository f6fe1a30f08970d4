package com.sydato.android.app.activity.guide.details.poi

import android.content.Context

import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.DaoSession
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.TodoAsync
import com.sydato.persistence.guideset.guide.Guide

open internal class PoiActionModel(
    private val context: Context,
    private val guide: Guide
) : PoiActionPresenter.Model {

    private val database: DaoSession = GuidebookDatabase(context).newAppSession()
    private val sessionState = BaseSessionState.getInstance()

    override fun removePoiFromTodo(poiId: Long) {
        // Remove takes only the guide id, while Add gets the whole guide.
        TodoAsync.Remove(
            context,
            poiId,
            database,
            guide.guideId,
            sessionState,
        ).execute()
    }

    override fun savePoiToTodo(poiId: Long, poiTitle: String) {
        TodoAsync.Add(
            context,
            poiId,
            poiTitle,
            database,
            guide,
            sessionState,
        ).execute()
    }

}
