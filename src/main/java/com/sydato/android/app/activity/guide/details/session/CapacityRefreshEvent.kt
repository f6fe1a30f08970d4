/*
 * Immutable value that wraps one GuideEvent to pass as an event.
 */
package com.sydato.android.app.activity.guide.details.session

import com.sydato.persistence.guide.GuideEvent

data class CapacityRefreshEvent(val guideEvent: GuideEvent)
