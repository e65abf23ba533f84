/*
 * Calls onOpenGroupProfile with the group id captured at construction; the action itself takes no
 * arguments.
 */
package com.tallera.ui.screen.chat

/**
 * Abre perfil del grupo.
 */
internal class GroupChatOpenGroupProfile(
    private val onOpenGroupProfile: (String) -> Unit,
    private val groupId: String
) : () -> Unit {
    override fun invoke() = onOpenGroupProfile(groupId)
}
