/*
 * Serves one suspend call, getCurrentLocation, which returns a latitude and longitude. It checks
 * permissions first, then looks at cached fixes from every enabled provider, and asks freshFix for
 * a new reading only when none exists. Both steps turn a SecurityException into null.
 */
package com.tallera.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the device position from Android's location service: the newest last-known fix of any
 * provider, else one fresh fix (Android 11+) within [FRESH_FIX_TIMEOUT_MS]. Null without a
 * location permission or a fix.
 */
class LocationManager(private val context: Context) {

    private val system = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    suspend fun getCurrentLocation(): CoordsResult? {
        // Either a fine or a coarse grant is enough.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) return null
        // Only enabled providers are listed; when the list is empty, freshFix receives a null
        // provider and returns null.
        val providers = system.getProviders(true)
        val lastKnown = try {
            // The newest fix by time wins: a gps fix at time 1000 and a network fix at 2000 give
            // the network fix.
            providers.mapNotNull { system.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (_: SecurityException) {
            null
        }
        // A fresh fix is requested only from the first enabled provider.
        val location = lastKnown ?: freshFix(providers.firstOrNull())
        return location?.let { CoordsResult(it.latitude, it.longitude) }
    }

    private suspend fun freshFix(provider: String?): Location? {
        // getCurrentLocation with an executor exists only from Android 11, so older devices never
        // get a fresh fix.
        if (provider == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        // After the timeout, this returns null and cancels the waiting coroutine.
        return withTimeoutOrNull(FRESH_FIX_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                try {
                    // The callback runs on the main executor and can deliver null when no fix is
                    // found.
                    system.getCurrentLocation(provider, null, context.mainExecutor) { cont.resume(it) }
                } catch (_: SecurityException) {
                    cont.resume(null)
                }
            }
        }
    }

    private companion object {
        const val FRESH_FIX_TIMEOUT_MS = 10_000L
    }
}
