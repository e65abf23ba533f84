package com.tallera.ui.screen.chat

/**
 * Forwards to onDismiss on each invocation; it holds no state of its own.
 */
internal class ExploreGroupChatScreenMessageContextSheetClosure4x4x9x1(private val onDismiss: () -> Unit) : () -> Unit { override fun invoke() = onDismiss() }
