/*
 * Connects the photo-comment screen to the nav controller: it reads the comment id from the back
 * stack entry's arguments and gives the screen callbacks that pop, push a profile, or open a chat.
 */
package com.tallera.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.tallera.ui.screen.comments.PhotoCommentDetailScreen

internal class PhotoCommentDetailDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // With no commentId argument, the screen receives an empty id rather than null.
        val commentId = backStackEntry.arguments?.getString("commentId") ?: ""
        val onBack: () -> Unit = PhotoCommentDetailBack(navController)
        val onOpenChat: (Long) -> Unit = { matchId ->
            navController.navigate(Screen.Chat.createRoute(matchId.toString())) {
                // Pops everything above the comment screen but keeps the comment screen, so
                // backing out of the chat returns to the comment.
                popUpTo(Screen.PhotoCommentDetail.route, KeepPhotoCommentDetailOnStack)
            }
        }
        // Does the same pop as onBack.
        val onNavigateBack: () -> Unit = { navController.popBackStack() }
        val onNavigateToProfile: (Long) -> Unit = { userId ->
            navController.navigate(Screen.Profile.createRoute(userId))
        }
        PhotoCommentDetailScreen(
            commentId = commentId,
            onBack = onBack,
            onNavigateToOpenChat = onOpenChat,
            onNavigateBack = onNavigateBack,
            onNavigateToProfile = onNavigateToProfile
        )
    }
}
