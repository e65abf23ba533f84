package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ExploreGroupsViewModel : ViewModel() {

    /**
     * Each instance builds its own repositories rather than receiving them.
     */
    private val matchRepository = MatchRepository()
    private val userRepository = UserRepository()

    /**
     * Null means no pending error; clearError resets it to this state.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _bannedUsers = MutableStateFlow<List<Map<String, Any>>>(emptyList())
    val bannedUsers: StateFlow<List<Map<String, Any>>> = _bannedUsers

    fun followAuthor(userId: Long, onDone: (() -> Unit)? = null) {
        // onDone runs only on success; a failure stores the exception message, or a fixed fallback
        // when the message is null.
        viewModelScope.launch {
            userRepository.followUser(userId)
                .onSuccess { onDone?.invoke() }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao seguir usuário" }
        }
    }

    fun clearError() { _errorMessage.value = null }

    // ── Moderator / Member management ──────────────────────────────────────

    fun grantModerator(groupId: String, userId: Long) {
        // The group returned by the server replaces the local copy before members are reloaded, so
        // both reflect the new moderator state.
        viewModelScope.launch {
            matchRepository.grantExploreGroupModerator(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao promover moderador" }
        }
    }

    fun revokeModerator(groupId: String, userId: Long) {
        viewModelScope.launch {
            matchRepository.revokeExploreGroupModerator(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao remover moderador" }
        }
    }

    fun removeMember(groupId: String, userId: Long) {
        viewModelScope.launch {
            matchRepository.removeExploreGroupMember(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao remover membro" }
        }
    }

    /**
     * A ban changes both the member list and the ban list, so both are reloaded after the group is
     * replaced; reason may be null.
     */
    fun banUser(groupId: String, userId: Long, reason: String? = null) {
        viewModelScope.launch {
            matchRepository.banExploreGroupUser(groupId, userId, reason)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                    loadBannedUsers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao banir usuário" }
        }
    }

    /**
     * Unbanning reloads only the ban list; the member list is not refreshed here.
     */
    fun unbanUser(groupId: String, userId: Long) {
        viewModelScope.launch {
            matchRepository.unbanExploreGroupUser(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadBannedUsers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao desbanir usuário" }
        }
    }

    /**
     * On failure the previous banned list stays as it is and no error message is set, so a failed
     * refresh leaves the last successful result on screen.
     */
    fun loadBannedUsers(groupId: String) {
        viewModelScope.launch {
            matchRepository.listExploreGroupBans(groupId)
                .onSuccess { _bannedUsers.value = it }
        }
    }

}
