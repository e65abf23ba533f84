package com.tallera.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ExploreGroupsViewModel(private val matchRepository: MatchRepository) : ViewModel() {
    /**
     * Every failure writes its message here, with a fixed fallback when the exception has no
     * message.
     */
    private val _errorMessage = MutableStateFlow("")

    // Pedidos pendentes e links de convite do grupo
    private val _pendingRequests = MutableStateFlow<List<Map<String, Any?>>>(emptyList())
    val pendingRequests: StateFlow<List<Map<String, Any?>>> = _pendingRequests

    private val _inviteLinks = MutableStateFlow<List<ExploreGroupInvite>>(emptyList())
    val inviteLinks: StateFlow<List<ExploreGroupInvite>> = _inviteLinks

    // ── Personalizar e gerenciar ──────────────────────────────────────────────

    fun updateGroup(
        groupId: String,
        name: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        privateGroup: Boolean? = null,
        slowModeSeconds: Int? = null,
        maxMembers: Int? = null,
        requiresApproval: Boolean? = null,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            // Parameters left null are passed as null, so a call can send just the fields it
            // changes, as the cover update does with coverUrl alone.
            matchRepository.updateExploreGroup(
                groupId = groupId,
                name = name,
                description = description,
                coverUrl = coverUrl,
                isPrivate = privateGroup,
                slowModeSeconds = slowModeSeconds,
                maxMembers = maxMembers,
                requiresApproval = requiresApproval
            )
                .onSuccess { updated ->
                    replaceGroup(updated)
                    // onSuccess runs only after the new group is in state, so the caller sees the
                    // update; it never runs on failure.
                    onSuccess()
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao atualizar comunidade" }
        }
    }

    /** Faz upload da capa e já aplica no grupo. */
    fun uploadCoverAndUpdate(groupId: String, uri: Uri) {
        viewModelScope.launch {
            // Upload and update run in sequence: the group is only patched once a URL exists, and
            // a failed upload never touches the group.
            matchRepository.uploadExploreGroupBanner(uri)
                .onSuccess { url ->
                    matchRepository.updateExploreGroup(groupId = groupId, coverUrl = url)
                        .onSuccess { replaceGroup(it) }
                        .onFailure { _errorMessage.value = it.message ?: "Erro ao salvar capa" }
                }
                .onFailure { _errorMessage.value = it.message ?: "Falha no upload da capa" }
        }
    }

    fun muteMember(groupId: String, userId: Long, durationMinutes: Long) {
        viewModelScope.launch {
            // On success nothing in state changes.
            matchRepository.muteExploreGroupMember(groupId, userId, durationMinutes)
                .onFailure {
                    _errorMessage.value = it.message ?: "Erro ao silenciar membro"
                }
        }
    }

    // ── Convites diretos ──────────────────────────────────────────────────────

    fun inviteUser(groupId: String, userId: Long, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            matchRepository.inviteUserToExploreGroup(groupId, userId)
                .onSuccess {
                    replaceGroup(it)
                    // Members are reloaded after the group is replaced, because an invite changes
                    // the member list as well as the group.
                    loadMembers(groupId)
                    onDone()
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao convidar" }
        }
    }

    // ── Links de convite ──────────────────────────────────────────────────────

    fun createInviteLink(groupId: String, maxUses: Int? = null, expiresInDays: Int? = null) {
        viewModelScope.launch {
            matchRepository.createExploreGroupInvite(groupId, maxUses, expiresInDays)
                .onSuccess { invite ->
                    _inviteLinks.value = listOf(invite) + _inviteLinks.value
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao gerar link" }
        }
    }

    fun loadInviteLinks(groupId: String) {
        viewModelScope.launch {
            // On failure the current links stay as they are and no error message is set.
            matchRepository.listExploreGroupInvites(groupId)
                .onSuccess { _inviteLinks.value = it }
        }
    }
}
