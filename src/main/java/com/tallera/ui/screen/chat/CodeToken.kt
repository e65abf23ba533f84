/*
 * Pairs one text fragment with the CodeTokenType that classifies it.
 */
package com.tallera.ui.screen.chat

internal data class CodeToken(
    val text: String,
    val type: CodeTokenType
)
