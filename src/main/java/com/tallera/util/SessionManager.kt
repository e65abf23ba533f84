package com.tallera.util

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class SessionManager @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    // In-memory token cache for fast synchronous access
    private val _currentToken = MutableStateFlow<String?>(null)
    val currentToken: Flow<String?> = _currentToken.asStateFlow()
    private val _cachedGender = MutableStateFlow<String?>(null)

    // Session-cleared event bus; emits once each time clearSession() runs.
    private val _sessionClearedEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val sessionClearedEvents: SharedFlow<Unit> = _sessionClearedEvents.asSharedFlow()

    // In-memory premium plan gating. Not persisted to DataStore.
    // Tracks whether the current plan should grant premium benefits.
    private val _premiumActive = MutableStateFlow(false)
    val premiumActive: StateFlow<Boolean> = _premiumActive.asStateFlow()

    // Current plan name, kept in memory only and reset to "FREE" on clearSession().
    var premiumPlan: String = "FREE"
        private set

    /**
     * The plan name and the active flag are set independently. A plan other than "FREE" can
     * therefore be stored with active = false.
     */
    fun setPremium(plan: String, active: Boolean) {
        premiumPlan = plan
        _premiumActive.value = active
    }

    /** Returns true if the user has any active paid plan. */
    fun isPremiumActive(): Boolean = _premiumActive.value

    companion object {
        internal val ACCESS_TOKEN = stringPreferencesKey("access_token")
        internal val REFRESH_TOKEN = stringPreferencesKey("refresh_token")
        internal val USER_ID = longPreferencesKey("user_id")
        internal val USER_EMAIL = stringPreferencesKey("user_email")
        internal val USER_GENDER = stringPreferencesKey("user_gender")
        internal val IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
        internal val DEVICE_ID = stringPreferencesKey("device_id")
        internal val FAVORITE_MATCH_IDS = stringSetPreferencesKey("favorite_match_ids")
    }

    fun isLoggedIn(): Flow<Boolean> = dataStore.data.map { it[IS_LOGGED_IN] ?: false }
    val accessToken: Flow<String?> = dataStore.data.map { it[ACCESS_TOKEN] }
    val refreshToken: Flow<String?> = dataStore.data.map { it[REFRESH_TOKEN] }
    fun getUserId(): Flow<Long?> = dataStore.data.map { it[USER_ID] }
    val userGender: Flow<String?> = dataStore.data.map { it[USER_GENDER] }
    /**
     * Entries that don't parse as Long are dropped silently. For example, {"12", "x"} yields {12}.
     */
    val favoriteMatchIds: Flow<Set<Long>> = dataStore.data.map { prefs ->
        (prefs[FAVORITE_MATCH_IDS] ?: emptySet()).mapNotNull { it.toLongOrNull() }.toSet()
    }

    val deviceId: Flow<String?> = dataStore.data.map { it[DEVICE_ID] }

    /** Synchronous (non-blocking) access to current token — safe to call from any thread */
    fun getTokenSync(): String? = _currentToken.value

    /**
     * Blocking token lookup — avoid calling from the main thread.
     * Returns the in-memory cached token, or blocks on DataStore for a single read.
     */
    fun getTokenBlocking(): String? {
        val cached = _currentToken.value
        // A null cache always falls through to a DataStore read, so a logged-out user pays a
        // blocking read on every call.
        if (cached != null) return cached
        // Fallback: block on a DataStore read and cache the result
        return kotlinx.coroutines.runBlocking {
            // Only a non-null token is cached and forwarded to VoicePlayer, so a missing token
            // leaves the cache null.
            accessToken.first()?.also { token ->
                _currentToken.value = token
                com.tallera.util.VoicePlayer.setAuthToken(token)
            }
        }
    }

    /**
     * Blocking refresh-token lookup — avoid calling from the main thread.
     * Always reads directly from DataStore.
     */
    fun getRefreshTokenBlocking(): String? {
        return kotlinx.coroutines.runBlocking {
            refreshToken.first()
        }
    }

    /**
     * Blocking device-id lookup — avoid calling from the main thread.
     * Reads directly from DataStore on each call.
     */
    fun getDeviceIdBlocking(): String? {
        return kotlinx.coroutines.runBlocking {
            deviceId.first()
        }
    }

    /**
     * Blocking gender lookup — avoid calling from the main thread.
     * Cached in memory once read; the cache is updated by [saveUserGender].
     */
    fun getUserGenderBlocking(): String? {
        val cached = _cachedGender.value
        if (cached != null) return cached
        return kotlinx.coroutines.runBlocking {
            userGender.first()?.also { gender -> _cachedGender.value = gender }
        }
    }

    suspend fun saveAuthData(
        accessToken: String,
        refreshToken: String,
        userId: Long,
        email: String
    ) {
        // Update in-memory cache immediately (no await on DataStore)
        _currentToken.value = accessToken
        // The token is cached and passed to VoicePlayer before the DataStore write, so it is live
        // even if the edit later throws.
        com.tallera.util.VoicePlayer.setAuthToken(accessToken)
        // Then persist to DataStore
        dataStore.edit { prefs ->
            prefs[ACCESS_TOKEN] = accessToken
            prefs[REFRESH_TOKEN] = refreshToken
            prefs[USER_ID] = userId
            prefs[USER_EMAIL] = email
            prefs[IS_LOGGED_IN] = true
        }
    }

    suspend fun saveToken(token: String) {
        _currentToken.value = token
        com.tallera.util.VoicePlayer.setAuthToken(token)
        dataStore.edit { prefs -> prefs[ACCESS_TOKEN] = token }
    }

    suspend fun saveRefreshToken(refreshToken: String) {
        dataStore.edit { prefs -> prefs[REFRESH_TOKEN] = refreshToken }
    }

    suspend fun saveUserGender(gender: String?) {
        // Blank strings are not cached but are still persisted, so getUserGenderBlocking() can
        // return the stored blank value after a DataStore read.
        _cachedGender.value = gender?.takeIf { it.isNotBlank() }
        dataStore.edit { prefs ->
            if (gender != null) prefs[USER_GENDER] = gender else prefs.remove(USER_GENDER)
        }
    }

    /**
     * The in-memory state is reset before the DataStore write, so getTokenSync() returns null at
     * once. The event is emitted only after the edit completes, so observers see the stored data
     * already cleared.
     */
    suspend fun clearSession() {
        _currentToken.value = null
        _cachedGender.value = null
        premiumPlan = "FREE"
        _premiumActive.value = false
        // prefs.clear() drops every key, including device_id and favorite_match_ids, not only the
        // auth fields; they come back only if setDeviceId or setMatchFavorite runs again.
        dataStore.edit { prefs -> prefs.clear() }
        // Notify observers that the session was cleared
        _sessionClearedEvents.emit(Unit)
    }

    suspend fun setDeviceId(deviceId: String) {
        dataStore.edit { prefs -> prefs[DEVICE_ID] = deviceId }
    }

    /** Toggle a match ID in the local favorites set. */
    suspend fun setMatchFavorite(matchId: Long, favorite: Boolean) {
        // The read, modify and write run in one edit transaction, so concurrent toggles for
        // different IDs are not lost.
        dataStore.edit { prefs ->
            val current = (prefs[FAVORITE_MATCH_IDS] ?: emptySet()).toMutableSet()
            // IDs are stored as decimal strings because DataStore has no set-of-long key. Removing
            // an ID that is not present leaves the set unchanged.
            val key = matchId.toString()
            if (favorite) current.add(key) else current.remove(key)
            prefs[FAVORITE_MATCH_IDS] = current
        }
    }
}
