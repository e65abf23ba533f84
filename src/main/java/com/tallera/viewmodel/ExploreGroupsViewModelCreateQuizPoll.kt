package com.tallera.viewmodel

internal class ExploreGroupsViewModelCreateQuizPoll(
    private val question: String,
    private val options: List<String>,
    private val correctOption: Int,
    private val explanation: String,
    private val deadline: String?,
    private val `model`: ExploreGroupsViewModel,
    private val `groupId`: String
) {
    /**
     * Quiz polls are always single-choice. The deadline string is forwarded unchanged and left out
     * entirely when null.
     */
    suspend fun invoke() {
        val body = mutableMapOf<String, Any>(
            "question" to question,
            "options" to options,
            "multipleChoice" to false,
            "correctOption" to correctOption,
            "explanation" to explanation,
        )
        if (deadline != null) body["deadline"] = deadline
        model.matchRepository.createPollAdvanced(groupId, body)
    }
}
