package com.tallera.viewmodel

import com.tallera.data.model.ExploreGroup

internal class ExploreGroupsViewModelJoinGroup(
    private val `group`: ExploreGroup,
    private val `model`: ExploreGroupsViewModel,
    private val `onJoined`: (ExploreGroup) -> Unit
) {
    suspend fun invoke() {
        // An already joined group skips the network call and is treated as a success.
        val result = if (group.joined) Result.success(group)
        else model.matchRepository.joinExploreGroup(group.id)
        result
            .onSuccess { updated ->
                model._groups.value = model._groups.value.map { if (it.id == updated.id) updated else it }
                // Runs only on success, after the group list already holds the updated group.
                onJoined(updated)
            }
            .onFailure { e -> model._errorMessage.value = e.message ?: "Erro ao entrar no grupo" }
    }
}
