package com.tallera.viewmodel

import java.time.LocalDateTime

internal class ExploreGroupsViewModelCreatePoll(
    private val question: String,
    private val options: List<String>,
    private val multipleChoice: Boolean,
    private val deadlineHours: Int,
    private val `model`: ExploreGroupsViewModel,
    private val `groupId`: String
) {
    suspend fun invoke() {
        val body = mutableMapOf<String, Any>(
            "question" to question,
            "options" to options,
            "multipleChoice" to multipleChoice,
        )
        // Zero or negative hours send no deadline. Otherwise it is a zone-less local time, e.g.
        // 10:00 plus 24 gives 10:00 the next day.
        if (deadlineHours > 0) {
            body["deadline"] = LocalDateTime.now().plusHours(deadlineHours.toLong()).toString()
        }
        model.matchRepository.createPollAdvanced(groupId, body)
            .onSuccess { msg ->
                model._messages.value = listOf(msg) + model._messages.value.filter { m -> m.id != msg.id }
            }
            .onFailure { e -> model._errorMessage.value = e.message ?: "Erro ao criar enquete" }
    }
}
