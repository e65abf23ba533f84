/*
 * Turns an index into the key of the list item there.
 */
package com.tallera.ui.screen.chat

class ChatMessagesKeyAt(
    val key: Function1<Any?, Any>,
    val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
