/*
 * Launches an animated scroll to item 0 in the given scope and returns at once, without waiting
 * for the animation.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 以动画方式将消息列表滚动到第一项。 */
internal class GroupChatScrollToNewest(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { listState.animateScrollToItem(0) }
    }
}
