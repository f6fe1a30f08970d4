/*
 * Turns the fused location provider's last known location into a suspending call. The coroutine
 * resumes with that location on success, or logs the error and resumes with null on failure.
 */
package com.sydato.android.app.activity.tour

import android.content.Context
import android.location.Location

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import timber.log.Timber

class GoogleMyLocationManager(
    context: Context
) {

    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context.applicationContext)

    suspend fun getMyLocation(): Location? {
        return suspendCoroutine { continuation ->
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location ->
                    continuation.resume(location)
                }
                .addOnFailureListener { exception ->
                    Timber.e(exception, "Location unavailable.")
                    // Resuming with null instead of throwing means a failed lookup reaches callers
                    // as the same null a successful lookup returns when no location is cached.
                    continuation.resume(null)
                }
        }
    }
}
