/*
 * Switches from the overflow menu to the admin sheet. The menu flag goes false before the sheet
 * flag goes true.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Abre panel de administracion.
 */
internal class GroupChatOpenAdminSheet(
    private val showMenu: MutableState<Boolean>,
    private val showAdminSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowMenu(showMenu, false)
        setShowAdminSheet(showAdminSheet, true)
    }
}
