/*
 * Turns an index into the content type of the list item there.
 */
package com.tallera.ui.screen.chat

class ChatMessagesContentTypeAt(
    val contentType: Function1<Any?, Any?>,
    val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
