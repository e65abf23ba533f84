/*
 * Turns search mode on and passes false for the menu flag in the same call, so the menu closes as
 * search opens.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Entra modo busqueda.
 */
internal class GroupChatEnterSearch(
    private val isSearchMode: MutableState<Boolean>,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setIsSearchMode(isSearchMode, true)
        setShowMenu(showMenu, false)
    }
}
