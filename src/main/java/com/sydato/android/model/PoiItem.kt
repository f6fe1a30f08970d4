package com.sydato.android.model

/** One row of a POI list: the POI's id, name, label, search snippet, thumbnail and whether it can go on the to-do list. */
data class PoiItem(
    val id: Long,
    val name: String?,
    val label: String,
    val snippet: String?,
    val thumbnail: String?,
    val isCanAddTodo: Boolean
)
