package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage

internal object ExploreGroupChatScreenExploreGroupChatScreenClosure71x1x1x3x2x1 : (Int, ExploreGroupMessage) -> Any? {
    /**
     * 為個別訊息產生 Key，優先順序：message.id -> createdAt -> content -> fallback index。
     */
    override fun invoke(index: Int, message: ExploreGroupMessage): Any {
        // Keys fall back in order: id, then createdAt, then content. The index is used only when
        // all three are null, e.g. "msg_3". Keys built from content can repeat.
        return message.id ?: message.createdAt ?: message.content ?: "msg_$index"
    }
}
