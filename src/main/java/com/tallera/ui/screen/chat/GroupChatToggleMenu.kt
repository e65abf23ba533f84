/*
 * On each call, passes the negation of what getShowMenu returns for the menu state to setShowMenu.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Alterna menu superior.
 */
internal class GroupChatToggleMenu(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowMenu(showMenu, !getShowMenu(showMenu))
}
