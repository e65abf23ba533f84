/*
 * Looks up the item at an index and passes it to contentType.
 */
package com.tallera.ui.screen.chat

fun ReadReceiptsContentTypeAt(
    contentType: (Any?) -> Any?,
    items: List<Any?>
): (Int) -> Any? = { contentType(items[it]) }
