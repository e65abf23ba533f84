/*
 * Setting the pair to null clears the selected reaction string and its list of Long ids at once.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/** Cierra el detalle de reacciones. */
internal class GroupChatCloseReactionDetail(
    private val reactionDetail: MutableState<Pair<String, List<Long>>?>
) : () -> Unit {
    override fun invoke() {
        reactionDetail.value = null
    }
}
