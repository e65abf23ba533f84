/*
 * Builds the saved-message rows of a lazy list: invoke reads the current list from the State and
 * adds one item per message, each drawn by SavedMessagesItemContent with the view model and group
 * id.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.tallera.data.model.SavedMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

/** Lista de mensagens salvas na sheet. */
internal class SavedMessagesSheetItems(
    private val saved: State<List<SavedMessage>>,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        // Read once so that the count and every item lambda use the same list.
        val msgs = saved.value
        listScope.items(
            count = msgs.size,
            key = null,
            contentType = SavedMessagesContentType(
                contentType = DefaultContentType,
                items = msgs,
            ),
            itemContent = { index -> SavedMessagesItemContent(items = msgs, index = index, viewModel = viewModel, groupId = groupId) }
        )
    }
}
