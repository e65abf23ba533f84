/*
 * An edit block that replaces only the refresh token; the access token and login flag keep their
 * stored values.
 */
package com.tallera.util

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the refresh token. */
internal class SaveRefreshTokenEdit(
    private val refreshToken: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[SessionManager.REFRESH_TOKEN] = refreshToken
    }
}
