/*
 * Builds the settings destination: it takes the notification permission manager from a Hilt view
 * model and gives the settings screen one callback per link. Every link except back and logout
 * pushes its route on top of settings, so back from any of them returns here. Back pops settings
 * itself, and logout replaces the whole stack with login.
 */
package com.tallera.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.tallera.ui.screen.settings.SettingsScreen
import com.tallera.util.NotificationPermissionManager
import com.tallera.viewmodel.NotificationPermissionManagerHolder

internal class SettingsDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // hiltViewModel here is scoped to this back stack entry, so the holder, and the manager it
        // exposes, last as long as settings stays on the stack.
        val viewModel: NotificationPermissionManagerHolder = hiltViewModel<NotificationPermissionManagerHolder>()
        val notificationPermissionManager: NotificationPermissionManager = viewModel.notificationPermissionManager
        // These five are built as locals and passed by name further down; they navigate the same
        // way as the inline callbacks.
        val onEditProfile: () -> Unit = { navController.navigate(Screen.EditProfile.route) }
        val onOpenPhotoGallery: () -> Unit = { navController.navigate(Screen.PhotoGallery.route) }
        val onLikesYou: () -> Unit = { navController.navigate(Screen.LikesYou.route) }
        val onOpenVerification: () -> Unit = { navController.navigate(Screen.Verification.route) }
        val onOpenPrompts: () -> Unit = { navController.navigate(Screen.Prompts.route) }
        SettingsScreen(
            onBack = { navController.popBackStack() },
            onOpenPremium = { navController.navigate(Screen.Premium.route) },
            onOpenLocation = { navController.navigate(Screen.Location.route) },
            onOpenTransactionHistory = { navController.navigate(Screen.TransactionHistory.route) },
            onOpenPassport = { navController.navigate(Screen.Passport.route) },
            onOpenLifestyle = { navController.navigate(Screen.Lifestyle.route) },
            onLogout = {
                // Clear the whole back stack so the user cannot navigate back after logging out
                navController.navigate(Screen.Login.route) { popUpTo(0) { inclusive = true } }
            },
            notificationPermissionManager = notificationPermissionManager,
            onEditProfile = onEditProfile,
            onOpenPhotoGallery = onOpenPhotoGallery,
            onLikesYou = onLikesYou,
            onOpenVerification = onOpenVerification,
            onOpenPrompts = onOpenPrompts
        )
    }
}
