/*
 * Gives every item the same null content type, so all items share one.
 */
package com.tallera.ui.screen.chat

object ChatMessagesContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
