package com.tallera.ui.screen.chat

/**
 * Forwards to onDelete on each invocation; it holds no state of its own.
 */
internal class ExploreGroupChatScreenMessageContextSheetClosure4x4x8x1(private val onDelete: () -> Unit) : () -> Unit { override fun invoke() = onDelete() }
