package com.sydato.android.session_verification.models

/**
 * Answer to a manual attendance verification. No caller reads its body yet, so it maps to no
 * fields.
 */
class ManualVerificationResponse
