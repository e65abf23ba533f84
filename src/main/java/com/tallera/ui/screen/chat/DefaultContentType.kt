/*
 * Supplies a content-type function that returns null for any item.
 */
package com.tallera.ui.screen.chat

object DefaultContentType : (Any?) -> Nothing? {

    override fun invoke(
        it: Any?
    ): Nothing? = null
}
