/*
 * Closes the overflow menu, then sets the posts sheet flag to true through setShowPostsSheet.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Abre publicaciones del grupo.
 */
internal class GroupChatOpenPostsSheet(
    private val showMenu: MutableState<Boolean>,
    private val showPostsSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowMenu(showMenu, false)
        setShowPostsSheet(showPostsSheet, true)
    }
}
