package com.tallera.ui.screen.chat

// Default content type: every item maps to null.
object ReadReceiptsContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts them all in one content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
