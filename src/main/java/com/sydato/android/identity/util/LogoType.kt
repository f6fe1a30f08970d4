package com.sydato.android.identity.util

/**
 * Which image sits in the middle of the user's identity code: the user's profile picture, the
 * guide's icon, the space's logo, or none.
 */
enum class LogoType {
    PROFILE_PICTURE,
    GUIDE_ICON,
    SPACE_LOGO,
    NONE
}
