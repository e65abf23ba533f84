/*
 * Maps a list index to that item's key by applying the key function.
 */
package com.tallera.ui.screen.chat

class AdminLogKeyAt(
  private val key: (Any?) -> Any,
  private val items: List<*>,
) : (Int) -> Any {
  override operator fun invoke(index: Int): Any {
    return key.invoke(items.get(index))
  }
}
