package com.tallera.ui.screen.chat

/** Content type para mensagens agendadas. */
internal object ScheduledMessageContentType : (Any?) -> Nothing? {
    /**
     * Every item returns null, so all scheduled messages share one content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
