/*
 * Admin log content type: null for every item, so all rows share one type.
 */
package com.tallera.ui.screen.chat

object AdminLogContentType : (Any?) -> Nothing? {
  override operator fun invoke(it: Any?): Nothing? {
    return null
  }
}
