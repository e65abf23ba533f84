/*
 * Pairs a prompt's text with its answer text; neither field has a default.
 */
package com.tallera.data.model

data class CreatePromptRequest(
    val promptText: String,
    val answerText: String
)
