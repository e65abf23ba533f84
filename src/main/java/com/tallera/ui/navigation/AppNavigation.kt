package com.tallera.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.tallera.ui.screen.auth.CommunityGuidelinesScreen
import com.tallera.ui.screen.auth.LoginScreen
import com.tallera.ui.screen.auth.PermissionSetupScreen
import com.tallera.ui.screen.auth.RegisterScreen
import com.tallera.ui.screen.main.MainScreen
import com.tallera.ui.screen.onboarding.onboardingFlow
import com.tallera.ui.screen.splash.SplashScreen

/**
 * The app's one NavHost over the routes of [Screen], starting at the splash.
 */
@Composable
fun AppNavigation(navController: NavHostController = rememberNavController()) {
    /** Goes to [route] and drops everything behind it, so back leaves the app. */
    fun navigateClearing(route: String) = navController.navigate(route) {
        popUpTo(0) { inclusive = true }
    }

    NavHost(navController = navController, startDestination = Screen.Splash.route) {
        composable(Screen.Splash.route) {
            SplashScreen(onFinished = { loggedIn -> navigateClearing(if (loggedIn) Screen.Main.route else Screen.Login.route) })
        }
        composable(Screen.Login.route) {
            LoginScreen(
                onLoginSuccess = { navigateClearing(Screen.Main.route) },
                onNavigateToRegister = { navController.navigate(Screen.Register.route) },
                onNavigateToOnboarding = { navigateClearing(Screen.Guidelines.route) }
            )
        }
        composable(Screen.Register.route) {
            RegisterScreen(
                onRegistered = { navigateClearing(Screen.Guidelines.route) },
                onBack = { navController.popBackStack() }
            )
        }
        composable(Screen.Guidelines.route) {
            CommunityGuidelinesScreen(onAccept = { navigateClearing(Screen.OnboardingFlow.route) })
        }
        onboardingFlow(navController, onFinished = { navigateClearing(Screen.PermissionSetup.route) })
        composable(Screen.PermissionSetup.route) {
            PermissionSetupScreen(onContinue = { navigateClearing(Screen.Main.route) })
        }
        composable(Screen.Main.route) { MainScreen() }
    }
}
