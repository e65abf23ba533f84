package com.tallera.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Coroutine-driven calls for loading, creating, checking, uploading to, joining,
// leaving and reading messages of explore groups; failures are reported through
// the error message flow.
class ExploreGroupsViewModel(
    private val matchRepository: MatchRepository
) : ViewModel() {
    private val _groups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _errorMessage = MutableStateFlow<String?>(null)

    fun loadGroups(query: String?) {
        viewModelScope.launch {
            // Loading is set back to false after either outcome; overlapping calls can clear it
            // while another is still running.
            _isLoading.value = true
            matchRepository.getExploreGroups(query)
                .onSuccess { _groups.value = it }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao carregar grupos" }
            _isLoading.value = false
        }
    }

    fun createGroup(
        name: String,
        handle: String,
        coverUrl: String?,
        description: String?
    ) {
        // Defaults to both genders and no age limit.
        createGroup(name, handle, coverUrl, description, listOf("MALE", "FEMALE"), null)
    }

    fun createGroup(
        name: String,
        handle: String,
        coverUrl: String?,
        description: String?,
        allowedGenders: List<String>,
        maxAge: Int?
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            matchRepository.createExploreGroup(
                name,
                handle,
                coverUrl,
                description,
                allowedGenders,
                maxAge
            ).onSuccess { created ->
                _groups.value = listOf(created) + _groups.value.filter { it.id != created.id }
            }.onFailure {
                _errorMessage.value = it.message ?: "Erro ao criar grupo"
            }
            _isLoading.value = false
        }
    }

    fun checkHandleAvailability(handle: String, onResult: (String, Boolean) -> Unit) {
        viewModelScope.launch {
            matchRepository.checkExploreGroupHandleAvailability(handle)
                .onSuccess { (normalizedHandle, available) -> onResult(normalizedHandle, available) }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao verificar @" }
        }
    }

    fun uploadBanner(uri: Uri, onUploaded: (String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            matchRepository.uploadExploreGroupBanner(uri)
                .onSuccess { url -> onUploaded(url) }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao enviar banner" }
            _isLoading.value = false
        }
    }

    fun joinGroup(group: ExploreGroup, onJoined: (ExploreGroup) -> Unit) {
        viewModelScope.launch {
            matchRepository.joinExploreGroup(group.handle)
                .onSuccess {
                    // Only the local count is bumped on success, by one; the list is not reloaded,
                    // so other members' changes are not reflected until the next load.
                    val updated = _groups.value.map { item ->
                        if (item.id == group.id) item.copy(memberCount = item.memberCount + 1) else item
                    }
                    _groups.value = updated
                    // The callback gets the group as passed in, not the copy with the raised
                    // member count.
                    onJoined(group)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao entrar no grupo" }
        }
    }

    fun leaveGroup(groupId: String, onLeft: () -> Unit = {}) {
        viewModelScope.launch {
            matchRepository.leaveExploreGroup(groupId)
                .onSuccess {
                    _groups.value = _groups.value.map { group ->
                        if (group.id == groupId) {
                            // The count is clamped so a stale or already-zero count never goes
                            // negative; leaving a group at 1 gives 0.
                            group.copy(memberCount = (group.memberCount - 1).coerceAtLeast(0))
                        } else {
                            group
                        }
                    }.filter { it.memberCount > 0 }
                    onLeft()
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao sair do grupo" }
        }
    }

    fun loadMessages(groupId: String) {
        viewModelScope.launch {
            matchRepository.getExploreGroupMessages(groupId)
                .onSuccess { _messages.value = it }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao carregar mensagens" }
        }
    }
}
