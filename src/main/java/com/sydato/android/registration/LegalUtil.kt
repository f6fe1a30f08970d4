@file:JvmName("LegalUtilKt")

package com.sydato.android.registration

import android.content.Context
import com.sydato.rest.Settings

/**
 * Addresses of the legal pages, served by the app's backend.
 */
private const val PRIVACY_POLICY_PATH = "/privacy-policy/"
private const val TERMS_OF_SERVICE_PATH = "/terms-of-service/"

fun getPrivacyPolicyUrl(context: Context): String = Settings.getAPIHost(context) + PRIVACY_POLICY_PATH

fun getTermsOfServiceUrl(context: Context): String = Settings.getAPIHost(context) + TERMS_OF_SERVICE_PATH
