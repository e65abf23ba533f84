/*
 * Shows a fixed "Denúncia enviada" snackbar, suspending the caller until the snackbar is dismissed
 * or times out.
 */
package com.tallera.ui.screen.chat

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/**
 * Avisa que la denuncia fue enviada.
 */
internal class GroupChatReportSentSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Denúncia enviada")
    }
}
