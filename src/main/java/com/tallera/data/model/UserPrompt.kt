/*
 * One prompt and its answer, with a position value and numeric id.
 */
package com.tallera.data.model

data class UserPrompt(
    val id: Long,
    val promptText: String,
    val answerText: String,
    val position: Int
)
