package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.UpdateProfileRequest
import com.tallera.data.repository.AuthRepository
import com.tallera.data.repository.UserRepository
import com.tallera.util.SessionManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: AuthRepository,
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager
) : ViewModel() {


    private val _isLoading       = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error           = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Every successful sign-in path sets this to true. Logout, a cleared session or a failed
     * cached read sets it to false.
     */
    private val _isAuthenticated = MutableStateFlow(false)
    val isAuthenticated: StateFlow<Boolean> = _isAuthenticated.asStateFlow()

    /**
     * Initializes isAuthenticated from the locally stored session state and
     * keeps it in sync with session clearing.
     */
    init {
        viewModelScope.launch {
            try {
                // Read cached auth state — avoids showing login screen for returning users
                val cached = sessionManager.isLoggedIn().first()   // first() collects once + returns
                // Only the value at launch is read. Later changes reach this flag through the
                // sign-in methods, logout and the cleared-event collector, not through isLoggedIn.
                _isAuthenticated.value = cached
            } catch (_: Exception) {
                // The flag also starts false, so a failed read leaves the user treated as signed
                // out.
                _isAuthenticated.value = false
            }
        }
        // Reset UI auth state whenever SessionManager reports the session was cleared
        viewModelScope.launch {
            sessionManager.sessionClearedEvents.collect {
                _isAuthenticated.value = false
            }
        }
    }

    fun login(email: String, password: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            // Clearing the old error first means error only holds the message from the latest
            // attempt.
            _isLoading.value = true; _error.value = null
            repository.login(email, password).fold(
                onSuccess = { _isAuthenticated.value = true; onSuccess() },
                onFailure = { _error.value = it.message }
            )
            // This runs after fold, so onSuccess executes while isLoading is still true. The other
            // sign-in methods use the same order.
            _isLoading.value = false
        }
    }

    fun register(email: String, password: String, name: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true; _error.value = null
            repository.register(email, password, name).fold(
                onSuccess = { _isAuthenticated.value = true; onSuccess() },
                onFailure = { _error.value = it.message }
            )
            _isLoading.value = false
        }
    }

    /**
     * Google sign-in via backend.
     * [idToken] is the Google ID token.
     * [onSuccess] is called with true when the backend reports a new user.
     */
    fun loginWithGoogle(idToken: String, onSuccess: (isNewUser: Boolean) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true; _error.value = null
            repository.loginWithGoogle(idToken).fold(
                onSuccess = { response ->
                    _isAuthenticated.value = true
                    onSuccess(response.isNewUser)
                },
                onFailure = { _error.value = it.message }
            )
            _isLoading.value = false
        }
    }

    // ── SMS OTP flow ─────────────────────────────────────────────────────────

    /**
     * Sends OTP to the given phone number via backend.
     * [onSuccess] is called only after the backend call succeeds.
     */
    fun sendSmsOtp(phone: String, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            _isLoading.value = true; _error.value = null
            repository.sendSmsOtp(phone).fold(
                onSuccess = { onSuccess() },
                onFailure = { _error.value = it.message }
            )
            _isLoading.value = false
        }
    }

    /**
     * Verifies the OTP the user received via SMS.
     * On success sets isAuthenticated = true and calls [onSuccess].
     */
    fun verifySmsOtp(phone: String, otp: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true; _error.value = null
            repository.verifySmsOtp(phone, otp).fold(
                onSuccess = { _isAuthenticated.value = true; onSuccess() },
                onFailure = { _error.value = it.message }
            )
            _isLoading.value = false
        }
    }

    /**
     * Passing null clears the shown error.
     */
    fun setError(message: String?) { _error.value = message }

    /**
     * Updates the backend user profile with the name, then sets location.
     * Both calls are tolerant of backend errors; failures are only logged.
     */
    fun finalizeRegistration(name: String, lat: Double?, lng: Double?) {
        viewModelScope.launch {
            try {
                userRepository.updateProfile(
                    UpdateProfileRequest(
                        name = name.takeIf { it.isNotBlank() }, birthdate = null, gender = null, seeking = null, bio = null,
                        profession = null, height = null, weight = null, education = null, relationshipGoal = null, interests = null
                    )
                )
            } catch (e: Exception) {
                android.util.Log.w("AuthVM", "finalizeRegistration: profile update failed: ${e.message}")
            }
            // Location is sent only when both coordinates are present. A failed profile update
            // does not prevent it.
            if (lat != null && lng != null) {
                try {
                    userRepository.updateLocation(lat, lng)
                } catch (e: Exception) {
                    android.util.Log.w("AuthVM", "finalizeRegistration: location update failed: ${e.message}")
                }
            }
        }
    }

    fun logout(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            repository.logout()
            // The flag is reset only after repository.logout() returns. onLoggedOut then runs with
            // the flag already false.
            _isAuthenticated.value = false
            onLoggedOut()
        }
    }
}
