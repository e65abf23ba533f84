package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage

/**
 * Fábrica de content type: extrai o content type da mensagem agendada pelo índice.
 * Usada em ExploreGroupChatScreen (LazyList de mensagens agendadas).
 */
internal class ScheduledMessageContentTypeAt(
    private val contentType: (ExploreGroupMessage) -> Any?,
    private val items: List<ExploreGroupMessage>
) : (Int) -> Any? {

    /**
     * Uses the list captured at construction, so the index must be valid for that list and not a
     * newer one.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
