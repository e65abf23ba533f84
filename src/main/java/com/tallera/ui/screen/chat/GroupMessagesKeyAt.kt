/*
 * Turns an index into a list key by passing the index and its item to key.
 */
package com.tallera.ui.screen.chat

public class GroupMessagesKeyAt(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
