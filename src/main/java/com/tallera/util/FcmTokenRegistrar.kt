package com.tallera.util

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.tallera.data.api.TalleRaApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Keeps the FCM device token in sync with the backend so push notifications
 * reach this device.
 *
 * Two entry points:
 * 1. [registerCurrentTokenIfLoggedIn] — fetches the current token from Firebase and registers it.
 * 2. [registerToken] — registers a given token.
 *
 * Both no-op silently when the user isn't logged in. Network failures are
 * logged but never propagated.
 */
@Singleton
class FcmTokenRegistrar @Inject constructor(
    private val api: TalleRaApi,
    private val sessionManager: SessionManager,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later registrations
     * still run; the scope is never cancelled and lives as long as this singleton.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun registerCurrentTokenIfLoggedIn() {
        scope.launch {
            try {
                // first() takes only the current login state instead of waiting for changes, so a
                // logged-out user ends the coroutine at once.
                val isLoggedIn = sessionManager.isLoggedIn().first()
                if (!isLoggedIn) return@launch
                val jwt = sessionManager.getTokenBlocking() ?: return@launch
                // await() suspends until the Firebase task finishes; a failed task throws and
                // lands in the catch below.
                val fcmToken = FirebaseMessaging.getInstance().token.await()
                // This launches a second coroutine that checks the login state again before
                // calling the API.
                registerToken(fcmToken)
            } catch (e: Exception) {
                Log.w("TalleRaFCM", "Failed to register FCM token: ${e.message}")
            }
        }
    }

    fun registerToken(token: String) {
        scope.launch {
            try {
                val isLoggedIn = sessionManager.isLoggedIn().first()
                if (!isLoggedIn) return@launch
                val jwt = sessionManager.getTokenBlocking() ?: return@launch
                val response = api.updateFcmToken(mapOf("token" to token))
                // A non-2xx response is logged only and never retried; the next call sends the
                // token again.
                if (!response.isSuccessful) {
                    Log.w("TalleRaFCM", "FCM token registration failed: HTTP ${response.code()}")
                }
            } catch (e: Exception) {
                Log.w("TalleRaFCM", "FCM token registration error: ${e.message}")
            }
        }
    }
}
