/*
 * Stores one chat access token with the id of its user, so getToken returns it only for that same
 * user and null otherwise; setToken and clear change both keys in a single asynchronously applied
 * edit.
 */
package com.sydato.chat.chatmanager

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the chat access token, with the id of its user, in the "chat_manager" shared preferences.
 */
class SharedPreferencesChatManagerPersister(context: Context) : ChatManager.Persister {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun getToken(userId: Int): String? {
        // With nothing stored the id reads as NO_USER, so the check fails; for a userId equal to
        // NO_USER the absent token still yields null.
        if (preferences.getInt(KEY_USER_ID, NO_USER) != userId) {
            return null
        }
        return preferences.getString(KEY_TOKEN, null)
    }

    override fun setToken(userId: Int, token: String) {
        preferences.edit()
                .putInt(KEY_USER_ID, userId)
                .putString(KEY_TOKEN, token)
                .apply()
    }

    override fun clear() {
        preferences.edit()
                .remove(KEY_USER_ID)
                .remove(KEY_TOKEN)
                .apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "chat_manager"
        const val KEY_TOKEN = "token"
        const val KEY_USER_ID = "token_user_id"
        const val NO_USER = Int.MIN_VALUE
    }
}
