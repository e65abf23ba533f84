/*
 * Closes the overflow menu, then opens the members sheet by setting the two flags in that order.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Abre panel de miembros.
 */
internal class GroupChatOpenMembersSheet(
    private val showMenu: MutableState<Boolean>,
    private val showMembersSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowMenu(showMenu, false)
        setShowMembersSheet(showMembersSheet, true)
    }
}
