/*
 * Holds a profile screen's state as read-only StateFlows fed by the user repository. loadProfile
 * first decides whether the requested profile is the signed-in user's own, then fetches the
 * matching profile, and fetches follow status only for other users. toggleFollow relies on both
 * the loaded profile and that own-profile flag, so it does nothing until a load has succeeded.
 * Report results, block results and follow failures all write to the one reportResult flow, which
 * the UI resets with clearReportResult.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.FollowStatus
import com.tallera.data.model.UserProfile
import com.tallera.data.repository.UserRepository
import com.tallera.util.SessionManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Stays null until a load succeeds; a failed load keeps whatever profile was shown before.
     */
    private val _profile = MutableStateFlow<UserProfile?>(null)
    val profile: StateFlow<UserProfile?> = _profile.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isMyProfile = MutableStateFlow(false)
    val isMyProfile: StateFlow<Boolean> = _isMyProfile.asStateFlow()

    private val _reportResult = MutableStateFlow<String?>(null)
    val reportResult: StateFlow<String?> = _reportResult.asStateFlow()

    private val _followStatus = MutableStateFlow<FollowStatus?>(null)
    val followStatus: StateFlow<FollowStatus?> = _followStatus.asStateFlow()

    fun reportUser(userId: Long, reason: String, description: String? = null) {
        viewModelScope.launch {
            // On failure the exception message is shown as is, and it can be null, unlike the
            // fallback text blockUser uses.
            userRepository.reportUser(userId, reason, description).fold(
                onSuccess = { msg -> _reportResult.value = msg },
                onFailure = { _reportResult.value = it.message }
            )
        }
    }

    fun clearReportResult() {
        _reportResult.value = null
    }

    fun loadProfile(userId: Long) {
        viewModelScope.launch {
            _isLoading.value = true
            // Without a stored session id this becomes 0, so only a request for id 0 is treated as
            // the user's own profile.
            val currentUserId = sessionManager.getUserId().first() ?: 0L
            // A user id of 0 means the signed-in user's own profile
            _isMyProfile.value = (userId == 0L || userId == currentUserId)
            val result = if (_isMyProfile.value) {
                userRepository.getMyProfile()
            } else {
                userRepository.getPublicProfile(userId)
            }
            // On failure only isLoading changes, so profile and followStatus keep their earlier
            // values.
            result.onSuccess { loadedProfile ->
                _profile.value = loadedProfile
                if (_isMyProfile.value) {
                    _followStatus.value = null
                } else {
                    // Uses the id from the returned profile rather than the argument, which
                    // matters when userId was 0.
                    val followResult = userRepository.getFollowStatus(loadedProfile.id)
                    if (followResult.isSuccess) {
                        _followStatus.value = followResult.getOrNull()
                    } else {
                        _followStatus.value = null
                    }
                }
            }
            _isLoading.value = false
        }
    }

    fun blockUser(userId: Long) {
        viewModelScope.launch {
            // The block goes through the report call with reason "BLOCK"; a failure shows its error.
            userRepository.reportUser(userId, "BLOCK", null)
                .onSuccess { _reportResult.value = "Usuário bloqueado." }
                .onFailure { e -> _reportResult.value = e.message ?: "Erro ao bloquear" }
        }
    }

    fun toggleFollow() {
        // Returns before launching, so nothing happens when no profile is loaded or the profile is
        // the user's own.
        val currentProfile = _profile.value ?: return
        if (_isMyProfile.value) return
        viewModelScope.launch {
            val current = _followStatus.value
            // A null status counts as not following, so with status unknown the call made is
            // followUser.
            val result = if (current?.following == true) {
                userRepository.unfollowUser(currentProfile.id)
            } else {
                userRepository.followUser(currentProfile.id)
            }
            // A successful call replaces the whole status with the server's reply rather than
            // flipping the flag locally.
            result.fold(
                onSuccess = { status ->
                    _followStatus.value = status
                },
                onFailure = {
                    _reportResult.value = it.message ?: "Erro ao atualizar relação"
                }
            )
        }
    }
}
