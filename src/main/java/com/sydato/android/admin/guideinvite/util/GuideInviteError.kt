package com.sydato.android.admin.guideinvite.util

/** Why the builder refused an invitation, by the "error" code of its answer. */
enum class GuideInviteError(val code: String) {
    REVOKED_ACCESS("revoked_access"),
    INVALID_EMAIL("invalid_email"),
    GROUP_DOES_NOT_EXIST("group_does_not_exist");

    companion object {
        fun fromCode(code: String?): GuideInviteError? = values().firstOrNull { it.code == code }
    }
}
