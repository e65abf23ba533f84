/*
 * Records an emoji and the ids of the users who reacted with it as one pair in a shared nullable
 * state.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class GroupChatShowReactionDetail(
    private val reactionDetail: MutableState<Pair<String, List<Long>>?>
) : (String, List<Long>) -> Unit {
    override fun invoke(emoji: String, userIds: List<Long>) {
        reactionDetail.value = emoji to userIds
    }
}
