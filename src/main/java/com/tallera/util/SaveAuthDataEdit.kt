package com.tallera.util

import androidx.datastore.preferences.core.MutablePreferences

/** Writes all auth-related fields in one edit and marks the user as logged in. */
internal class SaveAuthDataEdit(
    private val accessToken: String,
    private val refreshToken: String,
    private val userId: Long,
    private val email: String
) : suspend (MutablePreferences) -> Unit {
    /**
     * All five fields are set inside one edit transaction, so readers never see a token without
     * its user id or login flag.
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[SessionManager.ACCESS_TOKEN] = accessToken
        prefs[SessionManager.REFRESH_TOKEN] = refreshToken
        prefs[SessionManager.USER_ID] = userId
        prefs[SessionManager.USER_EMAIL] = email
        // The login flag is written last, but order inside the edit does not matter, because all
        // five writes commit together or not at all.
        prefs[SessionManager.IS_LOGGED_IN] = true
    }
}
