package com.sydato.android.schedule.adhoc.util

import com.sydato.android.model.Location
import com.sydato.persistence.guide.GuideLocation

/**
 * Converts between the guide's own locations and the [Location] an ad hoc schedule item keeps.
 * The description of a guide location is the item's free-form address; a coordinate of 0 on a
 * [Location] counts as unset.
 */
object LocationConversionUtil {

    fun convertGuideLocationToLocation(guideLocation: GuideLocation?): Location? {
        if (guideLocation == null) return null
        return Location().apply {
            name = guideLocation.name
            address = guideLocation.description
            latitude = guideLocation.latitude?.toDouble() ?: 0.0
            longitude = guideLocation.longitude?.toDouble() ?: 0.0
        }
    }

    fun convertLocationToGuideLocation(location: Location?): GuideLocation? {
        if (location == null) return null
        return GuideLocation().apply {
            name = location.name
            description = location.address
            latitude = if (location.latitude != 0.0) location.latitude.toFloat() else null
            longitude = if (location.longitude != 0.0) location.longitude.toFloat() else null
        }
    }
}
