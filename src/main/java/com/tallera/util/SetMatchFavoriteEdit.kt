/*
 * An edit block that reads the stored favorites, adds or drops one match id, and writes the whole
 * set back.
 */
package com.tallera.util

import androidx.datastore.preferences.core.MutablePreferences

/** Adds or removes [matchId] from the favorites set. */
internal class SetMatchFavoriteEdit(
    private val matchId: Long,
    private val favorite: Boolean
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        val current = (prefs[SessionManager.FAVORITE_MATCH_IDS] ?: emptySet()).toMutableSet()
        // Ids are stored as strings, so 42L becomes "42"; adding a present id or removing an
        // absent one leaves the set unchanged.
        val id = matchId.toString()
        if (favorite) current.add(id) else current.remove(id)
        prefs[SessionManager.FAVORITE_MATCH_IDS] = current
    }
}
