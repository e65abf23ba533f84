/*
 * Reports whether a quiz vote was correct, with optional answer details.
 */
package com.tallera.data.model

data class QuizVoteResult(
    val correct: Boolean,
    val correctOption: Int? = null,
    val explanation: String? = null
)
