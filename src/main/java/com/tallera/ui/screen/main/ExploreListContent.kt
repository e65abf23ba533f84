/*
 * Builds the explore list's lazy content as a callable object, usable wherever a LazyListScope
 * lambda is expected. It emits a header item and a search field item, then either an empty message
 * or one item per group with keys and content types. The State values are read when the object is
 * invoked, so each run reflects their current values.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tallera.data.model.ExploreGroup
import com.tallera.viewmodel.ExploreGroupsViewModel

// Lazy list content: header, search field, then either the empty message or one row per group.
internal class ExploreListContent(
    private val showCreate: MutableState<Boolean>,
    private val groups: State<List<ExploreGroup>>,
    private val query: MutableState<String>,
    private val viewModel: ExploreGroupsViewModel,
    private val isLoading: State<Boolean>,
    private val onOpenGroup: (String, Boolean) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item(content = ExploreListHeader(showCreate, groups))
        lazyListScope.item(content = ExploreSearchField(query, viewModel))
        // The empty message shows only after loading ends. While loading with no groups, zero
        // group items are emitted.
        if (groups.value.isEmpty() && !isLoading.value) {
            lazyListScope.item {
                EmptyGroupsMessage()
            }
        } else {
            val list = groups.value
            val key = ExploreGroupKey
            val contentType = ExploreGroupsContentType
            lazyListScope.items(
                count = list.size,
                key = ExploreGroupsKeyAt(key, list),
                contentType = ExploreGroupsContentTypeAt(contentType, list),
                itemContent = ExploreGroupRow(list, onOpenGroup)
            )
        }
    }
}
