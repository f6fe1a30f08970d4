/*
 * Sends sign-up funnel analytics events through the injected Metrics tracker. Each public method
 * builds one TrackerEvent with TrackerEventBuilder, tags it with the flow's property string under
 * "setup_method" where a flow is given, adds optional properties only when they are non-null, and
 * hands it to trackEvent. Passing SignUpFlow.IGNORE makes every flow-taking method return without
 * sending anything, while onMagicLinkUsed takes no flow and always sends.
 */
package com.sydato.android.registration

import com.sydato.analytics.Metrics
import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder

class SignUpMetrics(val tracker: Metrics) {

    /**
     * Each constant carries the string sent as "setup_method", which is also used to rebuild the
     * constant from an intent extra.
     */
    enum class SignUpFlow(val property: String) {
        EMAIL("email"),
        EXISTING_ACCOUNT("existing_account"),
        SOCIAL_MEDIA("social_media"),
        INVITE("invite"),
        IGNORE(""),

        ;

        companion object {
            /**
             * Lookup keyed by property string, built once from all constants, so each property
             * must be unique or a later constant replaces an earlier one in the map.
             */
            private val map = values().associateBy { it.property }

            /**
             * Reverse of property: a string that matches no constant makes the !! throw instead of
             * returning null.
             */
            @JvmStatic
            fun fromProperty(property: String) = map[property]!!
        }
    }

    private fun trackEvent(trackerEvent: TrackerEvent) {
        tracker.trackEvent(trackerEvent)
    }

    /**
     * Java callers get overloads for omitted trailing arguments, and socialProvider is attached
     * only when non-null.
     */
    @JvmOverloads
    fun onCredentialsSubmitted(signUpFlow: SignUpFlow, socialProvider: String? = null) {
        if (signUpFlow == SignUpFlow.IGNORE) return
        val trackerEventBuilder = TrackerEventBuilder()
            .setEvent("AccountSetupCredentialsSubmitted")
            .addProperty("setup_method", signUpFlow.property)
        if (socialProvider != null) {
            trackerEventBuilder.addProperty("social_provider", socialProvider)
        }
        trackEvent(trackerEventBuilder.build())
    }

    @JvmOverloads
    fun onFlowInitiated(signUpFlow: SignUpFlow, socialProvider: String? = null, guideId: Int? = null) {
        if (signUpFlow == SignUpFlow.IGNORE) return
        val trackerEventBuilder = TrackerEventBuilder()
            .setEvent("AccountSetupFlowInitiated")
            .addProperty("setup_method", signUpFlow.property)
        if (socialProvider != null) {
            trackerEventBuilder.addProperty("social_provider", socialProvider)
        }
        // guide_id is added only when supplied, so onFlowInitiated(EMAIL) sends just setup_method
        // "email".
        if (guideId != null) {
            trackerEventBuilder.addProperty("guide_id", guideId)
        }
        trackEvent(trackerEventBuilder.build())
    }

    fun onMagicLinkRequested(signUpFlow: SignUpFlow, guideId: Int, spaceUid: String) {
        if (signUpFlow == SignUpFlow.IGNORE) return
        trackEvent(TrackerEventBuilder()
            .setEvent("MagicLinkRequested")
            .addProperty("setup_method", signUpFlow.property)
            .addProperty("guide_id", guideId)
            .addProperty("space_uid", spaceUid)
            .build())
    }

    /**
     * Not gated by a flow, and gburl is passed to the builder as is, even when null.
     */
    fun onMagicLinkUsed(userId: Int, guideUserId: String, gburl: String?) {
        trackEvent(TrackerEventBuilder()
            .setEvent("MagicLinkUsed")
            .addProperty("user_id", userId)
            .addProperty("guide_user_id", guideUserId)
            .addProperty("gburl", gburl)
            .build())
    }

    fun onProfileSubmitted(signUpFlow: SignUpFlow) {
        if (signUpFlow == SignUpFlow.IGNORE) return
        trackEvent(TrackerEventBuilder()
            .setEvent("AccountSetupProfileSubmitted")
            .addProperty("setup_method", signUpFlow.property)
            .build())
    }

    fun onTermsAccepted(signUpFlow: SignUpFlow) {
        if (signUpFlow == SignUpFlow.IGNORE) return
        trackEvent(TrackerEventBuilder()
            .setEvent("AccountSetupTermsAccepted")
            .addProperty("setup_method", signUpFlow.property)
            .build())
    }

    fun onUserLoggedIn(signUpFlow: SignUpFlow) {
        if (signUpFlow == SignUpFlow.IGNORE) return
        trackEvent(TrackerEventBuilder()
            .setEvent("AccountSetupUserLoggedIn")
            .addProperty("setup_method", signUpFlow.property)
            .build())
    }
}
