/*
 * Suspending callback that shows a fixed snackbar message through the shared host state and
 * ignores the scope it is passed.
 */
package com.tallera.ui.screen.chat

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

// Shows the "audio too short" snackbar
internal class GroupChatAudioTooShortSnackbar(
    private val snackbarHostState: SnackbarHostState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed.
        snackbarHostState.showSnackbar("\u00C1udio muito curto")
    }
}
