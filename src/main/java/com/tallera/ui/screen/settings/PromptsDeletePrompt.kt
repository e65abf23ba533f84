package com.tallera.ui.screen.settings

import com.tallera.data.model.UserPrompt

/**
 * Builds a no-argument click handler that passes the id of this one prompt to onDelete, so each
 * row deletes only its own entry.
 */
internal fun PromptsDeletePrompt(
    onDelete: (Long) -> Unit,
    prompt: UserPrompt,
): () -> Unit = {
    onDelete(prompt.id)
}
