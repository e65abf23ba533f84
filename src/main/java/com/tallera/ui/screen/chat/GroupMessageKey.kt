package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage

/**
 * An index fallback key changes when items are inserted before it; an id key does not.
 */
internal object GroupMessageKey : (Int, ExploreGroupMessage) -> Any {
    /**
     * 為個別訊息產生 Key：message.id，沒有 id 時用位置。
     */
    override fun invoke(index: Int, message: ExploreGroupMessage): Any {
        // The id, or the position for a message without one (e.g. "msg_3"): two messages with
        // equal text or time never share a key.
        return message.id ?: "msg_$index"
    }
}
