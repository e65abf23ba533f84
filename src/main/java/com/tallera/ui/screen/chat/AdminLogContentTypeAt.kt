/*
 * Turns an item-based content-type function into an index-based one by applying it to
 * items[index].
 */
package com.tallera.ui.screen.chat

class AdminLogContentTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<*>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? {
    return contentType.invoke(items.get(index))
  }
}
