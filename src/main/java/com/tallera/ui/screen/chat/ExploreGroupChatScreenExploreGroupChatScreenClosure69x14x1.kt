package com.tallera.ui.screen.chat

/**
 * Abre perfil del grupo.
 */
internal class ExploreGroupChatScreenExploreGroupChatScreenClosure69x14x1(
    private val onOpenGroupProfile: (String) -> Unit,
    private val groupId: String
) : () -> Unit {
    /**
     * This passes the groupId captured when the closure was built.
     */
    override fun invoke() = onOpenGroupProfile(groupId)
}
