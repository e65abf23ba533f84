/*
 * Gives every index a null content type, after indexing into items.
 */
package com.tallera.ui.screen.chat

public class GroupMessagesContentTypeAt(
    private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
