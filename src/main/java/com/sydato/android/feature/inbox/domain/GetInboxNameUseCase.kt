package com.sydato.android.feature.inbox.domain

import android.content.Context
import android.net.Uri
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.guideset.guide.Guide
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The name of an inbox: the name of the guide's menu item whose url names that inbox in its "i"
 * parameter. Null when no menu item of the guide leads to the inbox. Reads the guide database, so
 * callers run it off the main thread.
 */
class GetInboxNameUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    operator fun invoke(inboxId: Int, guide: Guide): String? {
        val menuItems = MenuItemsPersistence(context, guide.guideId.toLong(), guide.getDatabase(context).session)
        return menuItems.allItems.firstOrNull { item ->
            val url = item.url ?: return@firstOrNull false
            Uri.parse(url).getQueryParameter(INBOX_ID_PARAMETER)?.trim()?.toIntOrNull() == inboxId
        }?.name
    }

    private companion object {
        const val INBOX_ID_PARAMETER = "i"
    }
}
