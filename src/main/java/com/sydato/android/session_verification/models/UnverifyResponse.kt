package com.sydato.android.session_verification.models

/**
 * Answer to removing an attendance verification. Callers read only the HTTP status, so the body
 * maps to no fields.
 */
class UnverifyResponse
