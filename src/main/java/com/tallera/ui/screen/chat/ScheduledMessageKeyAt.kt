package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage

/**
 * Fábrica de chave de item: extrai a chave da mensagem agendada pelo índice.
 * Usada em ExploreGroupChatScreen (LazyList de mensagens agendadas).
 */
internal class ScheduledMessageKeyAt(
    private val key: (ExploreGroupMessage) -> Any,
    private val items: List<ExploreGroupMessage>
) : (Int) -> Any {

    /**
     * Indexes straight into the captured list; an index outside it throws instead of producing a
     * key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
