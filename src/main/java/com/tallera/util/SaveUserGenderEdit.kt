package com.tallera.util

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the user's gender, removing the entry when it is null or blank. */
internal class SaveUserGenderEdit(
    private val gender: String?
) : suspend (MutablePreferences) -> Unit {
    /**
     * A preference cannot hold null, so an absent gender has to be removed rather than stored.
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        // Blank strings count as absent, so a stored gender is never empty or whitespace-only.
        if (gender.isNullOrBlank()) {
            prefs.remove(SessionManager.USER_GENDER)
        } else {
            prefs[SessionManager.USER_GENDER] = gender
        }
    }
}
