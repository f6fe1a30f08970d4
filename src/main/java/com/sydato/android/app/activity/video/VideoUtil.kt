/*
 * Picks the first link that has a video URL out of a guide's detail links, or null if there is
 * none.
 */
package com.sydato.android.app.activity.video

import com.sydato.android.app.activity.guide.details.DetailsContext
import com.sydato.android.app.activity.guide.details.Link
import com.sydato.android.app.activity.guide.details.LinkCategory
import com.sydato.persistence.guideset.GuideSet
import org.json.JSONArray

object VideoUtil {

    @JvmStatic
    fun getVideoLink(detailsContext: DetailsContext): Link? {
        val linksString = detailsContext.links
        var linkCategories = try {
            // The links string is parsed as a JSON array against the bundle of the downloaded
            // guide with this id. Any failure, such as bad JSON or a guide that cannot be found,
            // yields an empty list and therefore a null result.
            LinkCategory.parseList(JSONArray(linksString), GuideSet.get().getDownloadedWithId(detailsContext.guide.id.toInt()).bundle, detailsContext)
        } catch (e: Exception) {
            emptyList<LinkCategory>()
        }
        val links = ArrayList<Link>()
        // Links are flattened in category order, so the earliest video link in the first matching
        // category wins.
        linkCategories.forEach { linkCategory ->
            val categoryLinks = linkCategory.links
            links.addAll(categoryLinks)
        }
        val iterator = links.iterator()
        while (iterator.hasNext()) {
            val link = iterator.next()
            if (link.hasVideoUrl()) {
                return link
            }
        }
        return null
    }
}
