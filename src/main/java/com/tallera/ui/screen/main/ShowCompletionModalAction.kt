/*
 * Callback that sets the shared completion-modal flag to true. Nothing here resets it.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class ShowCompletionModalAction(private val showCompletionModal: MutableState<Boolean>) : () -> Unit { override fun invoke(): Unit { showCompletionModal.value = true } }
