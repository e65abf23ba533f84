package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.GroupStats
import com.tallera.data.model.TopMember
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every load runs in viewModelScope and is cancelled when the model is cleared. State changes only
 * on success, so a failed load keeps the previous value, or the initial null or empty value.
 */
class ExploreGroupsViewModel : ViewModel() {
    private val matchRepository = MatchRepository()
    val _groups: MutableStateFlow<List<ExploreGroup>> = MutableStateFlow(emptyList())
    private val _selectedGroup = MutableStateFlow<ExploreGroup?>(null)
    val selectedGroup = _selectedGroup.asStateFlow()
    private val _textFormatting = MutableStateFlow(TextFormattingState())
    private val _groupStats = MutableStateFlow<GroupStats?>(null)
    val groupStats: StateFlow<GroupStats?> = _groupStats.asStateFlow()
    private val _topMembers = MutableStateFlow<List<TopMember>>(emptyList())
    val topMembers: StateFlow<List<TopMember>> = _topMembers.asStateFlow()
    private val _similarGroups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    val similarGroups: StateFlow<List<ExploreGroup>> = _similarGroups.asStateFlow()
    private val _scheduledMessages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _isMediaSpoiler = MutableStateFlow(false)
    val isMediaSpoiler: StateFlow<Boolean> = _isMediaSpoiler.asStateFlow()
    private val _audioPlaybackSpeed = MutableStateFlow(1.0f)
    val audioPlaybackSpeed: StateFlow<Float> = _audioPlaybackSpeed.asStateFlow()

    fun loadJoinLeaveEvents(groupId: String) {
        viewModelScope.launch {
            // The loaded events are not stored anywhere.
            matchRepository.getJoinLeaveEvents(groupId).onSuccess { }
        }
    }

    fun loadGroupStats(groupId: String) {
        viewModelScope.launch {
            matchRepository.getGroupStats(groupId).onSuccess { _groupStats.value = it }
        }
    }

    fun loadTopMembers(groupId: String) {
        viewModelScope.launch {
            matchRepository.getTopMembers(groupId).onSuccess { _topMembers.value = it }
        }
    }

    fun boostGroup(groupId: String) {
        viewModelScope.launch {
            // Stats are fetched again only after a successful boost, so groupStats shows the new
            // figures; on failure the old stats stay.
            matchRepository.boostGroup(groupId).onSuccess { loadGroupStats(groupId) }
        }
    }

    fun loadSimilarGroups(groupId: String) {
        viewModelScope.launch {
            matchRepository.getSimilarGroups(groupId).onSuccess { _similarGroups.value = it }
        }
    }

    fun scheduleMessage(groupId: String, content: String, scheduledAt: String) {
        viewModelScope.launch {
            // Appends on each success, so scheduling the same content twice gives two entries.
            matchRepository.scheduleMessage(groupId, content, scheduledAt).onSuccess { msg ->
                _scheduledMessages.value = _scheduledMessages.value + msg
            }
        }
    }

    fun sendSilentMessage(groupId: String, content: String) {
        viewModelScope.launch {
            // Formatting and the spoiler flag are read when the coroutine runs, not when the call
            // is made.
            val formatted = applyGroupFormatting(content, _textFormatting.value)
            matchRepository.sendExploreGroupMessage(
                groupId = groupId,
                content = formatted,
                null,
                isSilent = true,
                isPinned = false,
                isAnnouncement = false,
                isSpoiler = _isMediaSpoiler.value,
            )
        }
    }

    fun blockUserFromGroup(userId: Long) {
        viewModelScope.launch { matchRepository.blockUser(userId) }
    }

    /**
     * The flag is not reset after sending, so later messages stay spoilers until toggled again.
     */
    fun toggleMediaSpoiler() { _isMediaSpoiler.value = !_isMediaSpoiler.value }

    fun setAudioPlaybackSpeed(speed: Float) {
        // Stored as given, with no clamping; for example, 1.5f stays 1.5f.
        _audioPlaybackSpeed.value = speed
    }

    /**
     * Swaps the group with a matching id in place and keeps list order. It also makes that group
     * the selection, even if another was selected; if no id matches, the list is unchanged but the
     * selection still moves.
     */
    private fun replaceGroup(updated: ExploreGroup) {
        _groups.value = _groups.value.map { if (it.id == updated.id) updated else it }
        _selectedGroup.value = updated
    }

}
