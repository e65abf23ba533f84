/*
 * Click handler that passes false for the shared menu flag through setShowMenu.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Cierra menu superior.
 */
internal class GroupChatCloseMenu(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowMenu(showMenu, false)
}
