/*
 * An edit block that stores the device id, replacing any earlier value under the same key.
 */
package com.tallera.util

import androidx.datastore.preferences.core.MutablePreferences

internal class SetDeviceIdEdit(
    private val deviceId: String
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[SessionManager.DEVICE_ID] = deviceId
    }
}
