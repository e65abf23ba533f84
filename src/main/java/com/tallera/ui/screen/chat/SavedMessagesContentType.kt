package com.tallera.ui.screen.chat

// Maps a list index to the content type of the item at that index.
class SavedMessagesContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    /**
     * Same index rule as SavedMessagesKey: index must be within items, or the lookup throws.
     */
    override fun invoke(
        index: Int
    ): Any? = contentType.invoke(items[index])
}
