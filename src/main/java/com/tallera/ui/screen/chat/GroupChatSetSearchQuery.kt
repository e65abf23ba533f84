/*
 * Passes each new query string straight to setSearchQuery with the shared searchQuery state.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Actualiza texto de busqueda.
 */
internal class GroupChatSetSearchQuery(
    private val searchQuery: MutableState<String>
) : (String) -> Unit {
    override fun invoke(query: String) = setSearchQuery(searchQuery, query)
}
