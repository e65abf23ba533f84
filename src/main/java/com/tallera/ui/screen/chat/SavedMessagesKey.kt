package com.tallera.ui.screen.chat

// Maps a list index to the key of the item at that index.
class SavedMessagesKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    /**
     * Throws if index is outside items; the list is read at call time.
     */
    override fun invoke(
        index: Int
    ): Any? = key.invoke(items[index])
}
