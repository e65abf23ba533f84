/*
 * Looks up the item at an index and returns key's result for it.
 */
package com.tallera.ui.screen.chat

fun ReadReceiptsKeyAt(
    key: (Any?) -> Any?,
    items: List<Any?>
): (Int) -> Any? = { key(items[it]) }
