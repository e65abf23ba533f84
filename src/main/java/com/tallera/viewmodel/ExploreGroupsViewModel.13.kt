package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.AdminLogEntry
import com.tallera.data.model.CommonMembers
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.data.repository.AuthRepository
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Each instance builds its own repositories, with MatchRepository depending on this
 * AuthRepository; all work runs in viewModelScope and is cancelled when the ViewModel is cleared.
 */
class ExploreGroupsViewModel : ViewModel() {

    private val authRepository = AuthRepository()
    private val matchRepository = MatchRepository(authRepository)

    private val _errorMessage = MutableStateFlow<String?>(null)

    // ── Admin log ────────────────────────────────────────────────────────────
    private val _adminLog = MutableStateFlow<List<AdminLogEntry>>(emptyList())

    // ── Permissions ──────────────────────────────────────────────────────────
    private val _groupPermissions = MutableStateFlow<GroupPermissionSettings?>(null)

    // ── Common members + Hashtag search ──────────────────────────────────────
    private val _commonMembers = MutableStateFlow<CommonMembers?>(null)
    private val _trendingHashtags = MutableStateFlow<List<String>>(emptyList())
    private val _searchResults = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())

    fun loadCommonMembers(groupId: String, userId: Long) {
        viewModelScope.launch {
            val result = matchRepository.getCommonMembers(groupId, userId)
            // A failed load leaves the previous value in place, so the UI keeps showing stale
            // common members rather than clearing them.
            if (result.isSuccess) _commonMembers.value = result.getOrThrow()
        }
    }

    fun loadTrendingHashtags(groupId: String) {
        viewModelScope.launch {
            val result = matchRepository.getTrendingHashtags(groupId)
            if (result.isSuccess) _trendingHashtags.value = result.getOrThrow()
        }
    }

    fun searchHashtag(groupId: String, hashtag: String) {
        viewModelScope.launch {
            val result = matchRepository.searchByHashtag(groupId, hashtag)
            if (result.isSuccess) _searchResults.value = result.getOrThrow()
            // Only this search reports failures; an exception with a null message falls back to
            // the fixed Portuguese text.
            result.exceptionOrNull()?.let { _errorMessage.value = it.message ?: "Erro ao buscar hashtag" }
        }
    }

    fun createQuizPoll(
        groupId: String,
        question: String,
        options: List<String>,
        correctOption: Int,
        explanation: String,
        deadline: String? = null,
    ) {
        viewModelScope.launch {
            // Cria a mensagem base
            val resultMsg = matchRepository.sendMessage(
                groupId = groupId,
                text = question,
                messageType = "POLL",
            )
            // On failure the coroutine ends here; no error is published to _errorMessage, so the
            // caller gets no signal either way.
            if (resultMsg.isFailure) return@launch
        }
    }

    fun loadGroupPermissions(groupId: String) {
        viewModelScope.launch {
            val result = matchRepository.getGroupPermissions(groupId)
            if (result.isSuccess) _groupPermissions.value = result.getOrThrow()
        }
    }

    fun updateGroupPermissions(groupId: String, settings: GroupPermissionSettings) {
        viewModelScope.launch {
            val result = matchRepository.updateGroupPermissions(groupId, settings)
            // The flow takes the repository's returned settings, not the argument, so the UI shows
            // what was actually stored. On failure the old settings stay.
            if (result.isSuccess) _groupPermissions.value = result.getOrThrow()
        }
    }

    fun setAdminTitle(groupId: String, userId: Long, title: String) {
        viewModelScope.launch {
            // The result is discarded; failures are neither logged nor shown, and no local state
            // changes.
            matchRepository.setAdminTitle(groupId, userId, title)
        }
    }

    fun restrictUser(
        groupId: String,
        userId: Long,
        canSendMessages: Boolean,
        canSendMedia: Boolean,
        canSendStickers: Boolean,
    ) {
        viewModelScope.launch {
            // Fire-and-forget like setAdminTitle; the returned outcome is not inspected.
            matchRepository.setUserPermissionOverride(
                groupId, userId, canSendMessages, canSendMedia, canSendStickers
            )
        }
    }

    fun loadAdminLog(groupId: String) {
        viewModelScope.launch {
            // Replaces the whole list on success; on failure the earlier log remains.
            matchRepository.getAdminLog(groupId).onSuccess { _adminLog.value = it }
        }
    }
}
