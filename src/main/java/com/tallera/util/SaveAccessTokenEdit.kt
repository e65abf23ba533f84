/*
 * An edit block for a preferences update that overwrites only the access token and leaves every
 * other key untouched.
 */
package com.tallera.util

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the access token. */
internal class SaveAccessTokenEdit(
    private val token: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[SessionManager.ACCESS_TOKEN] = token
    }
}
