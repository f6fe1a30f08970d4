/*
 * Reads the leaderboard id from a bundle's "id" entry, whether it is stored as a number or as a
 * string.
 */
package com.sydato.android.leaderboard

import android.os.Bundle

/** The leaderboard a screen is opened for. */
data class Leaderboard(val id: Long) {

    companion object {
        private const val KEY_ID = "id"

        fun fromBundle(bundle: Bundle?): Leaderboard? {
            // For example 42 or "42" give Leaderboard(42), while "abc", a missing key or a null
            // bundle give null.
            val id = when (val value = bundle?.get(KEY_ID)) {
                is Number -> value.toLong()
                is String -> value.toLongOrNull()
                else -> null
            }
            return id?.let { Leaderboard(it) }
        }
    }
}
