/*
 * Back-press handler: while the search-mode flag reads true, it leaves search and passes an empty
 * query instead of navigating, and otherwise it calls onBack.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Si estaba buscando, cierra busqueda; si no, vuelve atras.
 */
internal class GroupChatBack(
    private val onBack: () -> Unit,
    private val isSearchMode: MutableState<Boolean>,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (getIsSearchMode(isSearchMode)) {
            setIsSearchMode(isSearchMode, false)
            // Clearing the query together with the flag keeps the next search from starting with
            // old text.
            setSearchQuery(searchQuery, "")
        } else {
            onBack()
        }
    }
}
