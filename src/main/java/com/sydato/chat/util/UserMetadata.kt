package com.sydato.chat.util

import org.json.JSONObject

/**
 * The app user a chat member or chat user stands for, read from its attributes: `id`,
 * `first_name`, `last_name` and `avatar` (an image URL). A missing key reads as null (-1 for the
 * id).
 */
class UserMetadata(attributes: JSONObject) {

    val id: Int = attributes.optInt(KEY_ID, -1)
    val firstName: String? = attributes.stringOrNull(KEY_FIRST_NAME)
    val lastName: String? = attributes.stringOrNull(KEY_LAST_NAME)
    val avatar: String? = attributes.stringOrNull(KEY_AVATAR)

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_FIRST_NAME = "first_name"
        private const val KEY_LAST_NAME = "last_name"
        private const val KEY_AVATAR = "avatar"

        /**
         * Whether the attributes describe an app user, i.e. carry the user's id.
         */
        fun matches(attributes: JSONObject?): Boolean {
            return attributes != null && !attributes.isNull(KEY_ID) && attributes.optInt(KEY_ID, -1) != -1
        }

        private fun JSONObject.stringOrNull(key: String): String? =
                if (isNull(key)) null else optString(key)
    }
}
