package com.tallera.util

import android.util.Log
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

@Singleton
class AuthInterceptor @Inject constructor(
    private val sessionManager: SessionManager
) : Interceptor {

    private val refreshLock = Object()
    @Volatile private var isRefreshing = false

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Login and register requests go out unchanged, without an auth header
        val isAuthEndpoint = originalRequest.url.encodedPath.contains("/auth/login") ||
                originalRequest.url.encodedPath.contains("/auth/register")

        if (isAuthEndpoint) {
            return chain.proceed(originalRequest)
        }

        // Proactively attach current token
        val token = sessionManager.getTokenBlocking()
        val authenticatedRequest = buildAuthenticatedRequest(originalRequest, token)

        val response = chain.proceed(authenticatedRequest)

        // If 401 or 403, try to refresh token and retry the request
        if ((response.code == 401 || response.code == 403) && token != null) {
            Log.d("AuthInterceptor", "Got ${response.code} for ${originalRequest.url.encodedPath}, attempting token refresh")

            val newToken = ensureFreshToken()
            if (newToken != null) {
                Log.d("AuthInterceptor", "Token refreshed successfully, retrying request")
                // The first response is closed before the retry so its connection is released;
                // without a retry it is returned to the caller unread.
                response.close()
                val retryRequest = buildAuthenticatedRequest(originalRequest, newToken)
                val retryResponse = chain.proceed(retryRequest)
                if (retryResponse.code == 401 || retryResponse.code == 403) {
                    // Still failing -- user truly needs to re-login
                    Log.w("AuthInterceptor", "Retry with refreshed token also got ${retryResponse.code} — clearing session")
                    // The retry response is still returned to the caller after the session is
                    // cleared.
                    runBlocking { sessionManager.clearSession() }
                }
                return retryResponse
            } else {
                Log.w("AuthInterceptor", "Token refresh failed — clearing session, user needs to re-login")
                runBlocking { sessionManager.clearSession() }
            }
        }

        return response
    }

    private fun buildAuthenticatedRequest(original: Request, token: String?): Request {
        val builder = original.newBuilder()
        if (!token.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }
        val contentType = original.body?.contentType()?.toString() ?: ""
        // Multipart bodies keep their own content type, which carries the boundary; every other
        // request is forced to JSON.
        if (!contentType.startsWith("multipart/")) {
            builder.header("Content-Type", "application/json")
        }
        return builder.build()
    }

    /**
     * Synchronized refresh so multiple 401s don't trigger multiple refresh calls.
     * Returns the new token, or null if refresh failed.
     */
    private fun ensureFreshToken(): String? {
        // Only one caller performs the network refresh; later callers wait on the lock and then
        // reuse whatever token the first one stored.
        synchronized(refreshLock) {
            // Another thread is already refreshing -- use the token it stores
            if (isRefreshing) {
                // Wait briefly for the other thread to finish
                try {
                    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                    refreshLock.wait(10_000) // wait up to 10s
                } catch (_: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                return sessionManager.getTokenSync()
            }
            isRefreshing = true
        }

        // The flag is reset and waiters are woken in finally, so a failed or throwing refresh
        // never leaves other threads waiting out the full timeout.
        try {
            return refreshAccessToken()
        } finally {
            synchronized(refreshLock) {
                isRefreshing = false
                refreshLock.notifyAll()
            }
        }
    }

    /**
     * Call the /auth/refresh endpoint using a SEPARATE OkHttpClient (no interceptors)
     * to avoid infinite recursion.
     */
    private fun refreshAccessToken(): String? {
        return try {
            // With no stored refresh token, this returns null and the caller clears the session.
            val refreshToken = sessionManager.getRefreshTokenBlocking() ?: return null
            val deviceId = sessionManager.getDeviceIdBlocking() ?: "android"

            val jsonBody = JSONObject().apply {
                put("refreshToken", refreshToken)
                put("deviceId", deviceId)
            }

            // Use a separate, bare client WITHOUT the auth interceptor
            val bareClient = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()

            val refreshRequest = Request.Builder()
                .url(com.tallera.BuildConfig.API_BASE_URL + "auth/refresh")
                .post(jsonBody.toString().toByteArray(Charsets.UTF_8).toRequestBody("application/json".toMediaTypeOrNull()))
                .build()

            // The separate client keeps this call away from this interceptor, so a 401 here cannot
            // trigger another refresh.
            val response = bareClient.newCall(refreshRequest).execute()

            if (!response.isSuccessful) {
                Log.w("AuthInterceptor", "Refresh endpoint returned ${response.code}")
                response.close()
                return null
            }

            val body = response.body?.string() ?: return null
            val json = JSONObject(body)
            val newAccessToken = json.optString("accessToken").takeIf { it.isNotBlank() }
            val newRefreshToken = json.optString("refreshToken").takeIf { it.isNotBlank() }

            if (newAccessToken != null) {
                runBlocking {
                    sessionManager.saveToken(newAccessToken)
                    // Also update refresh token if the server issued a new one (rotated)
                    if (newRefreshToken != null) {
                        sessionManager.saveRefreshToken(newRefreshToken)
                    }
                }
            }

            newAccessToken
        } catch (e: Exception) {
            Log.e("AuthInterceptor", "refreshAccessToken exception: ${e.message}")
            null
        }
    }
}
