package com.tallera.viewmodel

import com.tallera.data.model.ExploreGroupMessage

/**
 * Prefixes each message with its sender, falling back to "User" when senderName is null, e.g.
 * "User: hello".
 */
internal object ExploreGroupsViewModelBatchCopyText : (ExploreGroupMessage) -> CharSequence {
    override fun invoke(it: ExploreGroupMessage): CharSequence =
        "${it.senderName ?: "User"}: ${it.content}"

}
