package com.tallera.ui.screen.chat

/**
 * Forwards to onSave on each invocation; it holds no state of its own.
 */
internal class ExploreGroupChatScreenMessageContextSheetClosure4x4x5x1(private val onSave: () -> Unit) : () -> Unit { override fun invoke() = onSave() }
