package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every repository call runs in viewModelScope and is cancelled when the ViewModel is cleared, so
 * callbacks never fire after that.
 */
class ExploreGroupsViewModel(
    private val matchRepository: MatchRepository
) : ViewModel() {

    // Error message for UI feedback
    private val _errorMessage = MutableStateFlow("")
    // Currently selected group
    private val _selectedGroup = MutableStateFlow<ExploreGroup?>(null)
    private val _searchResults = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _inviteLinks = MutableStateFlow<List<ExploreGroupInvite>>(emptyList())
    private val _pendingRequests = MutableStateFlow<List<Map<String, Any>>>(emptyList())

    // ========== Invite links ==========


    /** Revoke an invite token. */
    fun revokeInviteLink(groupId: String, token: String) {
        viewModelScope.launch {
            matchRepository.revokeExploreGroupInvite(groupId, token)
                .onSuccess {
                    // Only the revoked token is dropped from the local list; the list is not
                    // refetched, so other entries keep their previous state.
                    _inviteLinks.value = _inviteLinks.value.filterNot { it.token == token }
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao revogar" }
        }
    }

    /** Resolve an invite token and join the corresponding group. */
    fun joinByInvite(token: String, onJoined: (String) -> Unit) {
        viewModelScope.launch {
            matchRepository.joinByExploreGroupInvite(token)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    // Runs after replaceGroup, so the caller receives the id once local state
                    // already holds the joined group.
                    onJoined(updated.id)
                }
                .onFailure { _errorMessage.value = it.message ?: "Convite inválido" }
        }
    }

    // ========== Join requests ==========


    fun loadPendingRequests(groupId: String) {
        viewModelScope.launch {
            matchRepository.listExploreGroupJoinRequests(groupId)
                .onSuccess { _pendingRequests.value = it }
        }
    }

    fun decideJoinRequest(groupId: String, requestId: String, approve: Boolean) {
        viewModelScope.launch {
            matchRepository.decideExploreGroupJoinRequest(groupId, requestId, approve)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    // Requests whose "requestId" is missing or not a String never match here and
                    // stay in the list.
                    _pendingRequests.value = _pendingRequests.value.filterNot {
                        (it["requestId"] as? String) == requestId
                    }
                    // Only an approval adds a member, so the member list is reloaded only then; a
                    // rejection leaves it unchanged.
                    if (approve) loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao decidir" }
        }
    }

    // ========== Advanced search ==========


    fun searchMessagesAdvanced(
        groupId: String,
        query: String?,
        senderId: Long? = null,
        after: String? = null,
        before: String? = null,
        type: String? = null
    ) {
        viewModelScope.launch {
            matchRepository.searchExploreGroupMessagesAdvanced(groupId, query, senderId, after, before, type)
                .onSuccess { _searchResults.value = it }
                .onFailure { _errorMessage.value = it.message ?: "Erro na busca" }
        }
    }

    // ========== Mute ==========


    fun toggleGroupMute(groupId: String, durationMinutes: Long) {
        viewModelScope.launch {
            matchRepository.muteExploreGroup(groupId, durationMinutes)
                .onSuccess { muted ->
                    _selectedGroup.value?.let { replaceGroup(it.copy(isMuted = muted)) }
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao alterar notificações" }
        }
    }

}
