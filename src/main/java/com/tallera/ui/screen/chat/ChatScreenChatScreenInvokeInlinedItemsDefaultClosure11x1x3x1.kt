package com.tallera.ui.screen.chat

/**
 * Returns null for every item, whatever it is.
 */
object ChatScreenChatScreenInvokeInlinedItemsDefaultClosure11x1x3x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?) = null as Nothing?
}
