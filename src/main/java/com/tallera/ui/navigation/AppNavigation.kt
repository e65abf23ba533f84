/*
 * Hosts the app's screens in one navigation graph inside a Box, with a message banner drawn above
 * them. Sign-in and onboarding steps move forward with navigateClearing, so each step replaces the
 * whole back stack, while in-app screens push and pop normally. Two inputs come from outside the
 * graph: a pending route, held back until the current route is outside ENTRY_ROUTES, and
 * foreground message events, each of which replaces the banner and restarts its five-second timer.
 */
package com.tallera.ui.navigation

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.currentBackStackEntryAsState
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.AppMessageUiState
import com.tallera.util.ForegroundMessageEvent
import kotlinx.coroutines.delay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.tallera.ui.screen.auth.CommunityGuidelinesScreen
import com.tallera.ui.screen.auth.LoginScreen
import com.tallera.ui.screen.auth.PermissionSetupScreen
import com.tallera.ui.screen.auth.RegisterScreen
import com.tallera.ui.screen.chat.ChatScreen
import com.tallera.ui.screen.chat.ExploreGroupChatScreen
import com.tallera.ui.screen.main.DmInboxScreen
import com.tallera.ui.screen.main.ExploreGroupProfileScreen
import com.tallera.ui.screen.main.LikesYouScreen
import com.tallera.ui.screen.main.MainScreen
import com.tallera.ui.screen.payment.PremiumScreen
import com.tallera.ui.screen.payment.TransactionHistoryScreen
import com.tallera.ui.screen.profile.EditProfileScreenV2
import com.tallera.ui.screen.profile.PhotoGalleryScreen
import com.tallera.ui.screen.profile.ProfileScreen
import com.tallera.ui.screen.settings.LifestyleScreen
import com.tallera.ui.screen.settings.LocationScreen
import com.tallera.ui.screen.settings.PromptsScreen
import com.tallera.ui.screen.settings.VerificationScreen
import com.tallera.viewmodel.ProfileViewModel
import com.tallera.viewmodel.SettingsViewModel
import com.tallera.ui.screen.onboarding.onboardingFlow
import com.tallera.ui.screen.splash.SplashScreen

/** The routes before the user is in the app (signed in and onboarded). */
private val ENTRY_ROUTES = setOf(
    Screen.Splash.route, Screen.Login.route, Screen.Register.route, Screen.Guidelines.route, Screen.PermissionSetup.route,
    Screen.OnboardingGender.route, Screen.OnboardingBirthday.route, Screen.OnboardingOrientation.route, Screen.OnboardingIntention.route
)

/**
 * The app's one NavHost over the routes of [Screen], starting at the splash. [openRoute] (a
 * notification's) opens once the user is in the app. A message that arrives in the foreground
 * shows as a banner over the screen; its tap opens its conversation.
 */
@Composable
fun AppNavigation(
    navController: NavHostController = rememberNavController(),
    openRoute: String? = null,
    onRouteOpened: () -> Unit = {}
) {
    /** Goes to [route] and drops everything behind it, so back leaves the app. */
    fun navigateClearing(route: String) = navController.navigate(route) {
        popUpTo(0) { inclusive = true }
    }
    // Collected as state, so each navigation recomposes this function and re-keys the effect
    // below; the route stays null until the graph has a current entry.
    val current by navController.currentBackStackEntryAsState()
    val currentRoute = current?.destination?.route
    // Re-runs whenever openRoute or the current route changes. On the splash, sign-in or
    // onboarding screens the route waits, because the next navigateClearing would wipe it from the
    // stack. Cold-start example: openRoute is a chat route, so it is skipped on Splash; Splash
    // then clears to Main, which is not an entry route, so the chat opens on top of Main.
    LaunchedEffect(openRoute, currentRoute) {
        if (openRoute != null && currentRoute != null && currentRoute !in ENTRY_ROUTES) {
            // Called before navigating so the caller can drop openRoute; if it stayed set, the
            // route change from navigate would re-run this effect and open the route again.
            onRouteOpened()
            navController.navigate(openRoute)
        }
    }
    var banner by remember { mutableStateOf<ForegroundMessageEvent?>(null) }
    // Keyed on Unit, so a single collector lives as long as this composition, and each emitted
    // event replaces the current banner outright.
    LaunchedEffect(Unit) { AppMessageUiState.foregroundEvents.collect { banner = it } }
    // Keyed on the banner, so a new event cancels the running delay and starts a fresh five
    // seconds: with one event at 0 s and another at 3 s, the second stays up until 8 s.
    LaunchedEffect(banner) {
        if (banner != null) {
            delay(5_000)
            banner = null
        }
    }

    Box(Modifier.fillMaxSize()) {
        NavHost(navController = navController, startDestination = Screen.Splash.route) {
            composable(Screen.Splash.route) {
                // Clearing here keeps back from returning to the splash: the user lands on Main
                // when signed in and on Login otherwise.
                SplashScreen(onFinished = { loggedIn -> navigateClearing(if (loggedIn) Screen.Main.route else Screen.Login.route) })
            }
            composable(Screen.Login.route) {
                // Register is pushed, so back returns to Login; both success paths clear the
                // stack, one to Main and one to the guidelines that begin onboarding.
                LoginScreen(
                    onLoginSuccess = { navigateClearing(Screen.Main.route) },
                    onNavigateToRegister = { navController.navigate(Screen.Register.route) },
                    onNavigateToOnboarding = { navigateClearing(Screen.Guidelines.route) }
                )
            }
            composable(Screen.Register.route) {
                // Finishing registration clears the stack to the guidelines; back only pops to the
                // screen that pushed Register.
                RegisterScreen(
                    onRegistered = { navigateClearing(Screen.Guidelines.route) },
                    onBack = { navController.popBackStack() }
                )
            }
            composable(Screen.Guidelines.route) {
                CommunityGuidelinesScreen(onAccept = { navigateClearing(Screen.OnboardingFlow.route) })
            }
            // onFinished clears the stack to permission setup, and continuing from there clears it
            // to Main, so the sign-up chain runs Register → Guidelines → onboarding → permissions
            // → Main with no way back.
            onboardingFlow(navController, onFinished = { navigateClearing(Screen.PermissionSetup.route) })
            composable(Screen.PermissionSetup.route) {
                PermissionSetupScreen(onContinue = { navigateClearing(Screen.Main.route) })
            }
            composable(Screen.Main.route) { MainScreen(navController) }
            // matchId has no declared type, so it is read as a string; a missing value becomes an
            // empty string rather than null.
            composable(Screen.Chat.route) { entry ->
                ChatScreen(
                    matchId = entry.arguments?.getString("matchId").orEmpty(),
                    onBack = { navController.popBackStack() },
                    onOpenProfile = { navController.navigate(Screen.Profile.createRoute(it)) }
                )
            }
            // userId is declared as a Long; if the entry has no arguments bundle at all, 0 is
            // passed instead.
            composable(Screen.Profile.route, arguments = listOf(navArgument("userId") { type = NavType.LongType })) { entry ->
                ProfileScreen(userId = entry.arguments?.getLong("userId") ?: 0L, onBack = { navController.popBackStack() })
            }
            // The chat route takes a string, so ids go through toString first: 42 becomes "42".
            composable(Screen.LikesYou.route) {
                LikesYouScreen(
                    onOpenChat = { navController.navigate(Screen.Chat.createRoute(it.toString())) },
                    onOpenProfile = { navController.navigate(Screen.Profile.createRoute(it)) },
                    onOpenComment = { navController.navigate(Screen.PhotoCommentDetail.createRoute(it)) },
                    onOpenPremium = { navController.navigate(Screen.Premium.route) },
                    onBack = { navController.popBackStack() }
                )
            }
            // The destination object is built again each time this content runs, then invoked with
            // the composable's scope and its back stack entry.
            composable(Screen.PhotoCommentDetail.route) { PhotoCommentDetailDestination(navController)(this, it) }
            // groupId falls back to an empty string when missing; opening a member's profile or
            // the group's profile pushes on top of this chat.
            composable(Screen.ExploreGroupChat.route) { entry ->
                ExploreGroupChatScreen(
                    groupId = entry.arguments?.getString("groupId").orEmpty(),
                    onBack = { navController.popBackStack() },
                    onOpenProfile = { navController.navigate(Screen.Profile.createRoute(it)) },
                    onOpenGroupProfile = { navController.navigate(Screen.ExploreGroupProfile.createRoute(it)) }
                )
            }
            composable(Screen.ExploreGroupProfile.route) { entry ->
                ExploreGroupProfileScreen(
                    groupId = entry.arguments?.getString("groupId").orEmpty(),
                    onBack = { navController.popBackStack() },
                    onOpenGroupProfile = { navController.navigate(Screen.ExploreGroupProfile.createRoute(it)) },
                    onOpenProfile = { navController.navigate(Screen.Profile.createRoute(it)) }
                )
            }
            composable(Screen.EditProfile.route) {
                EditProfileScreenV2(
                    onBack = { navController.popBackStack() },
                    onNavigateToPhotos = { navController.navigate(Screen.PhotoGallery.route) },
                    onSave = { navController.popBackStack() }
                )
            }
            composable(Screen.PhotoGallery.route) { PhotoGalleryScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.Settings.route) { SettingsDestination(navController)(this, it) }
            composable(Screen.Passport.route) { PassportDestination(navController)(this, it) }
            composable(Screen.Verification.route) {
                // Both view models are requested inside this destination, so each is tied to this
                // back stack entry and is cleared once the entry is popped.
                val profileVm: ProfileViewModel = hiltViewModel()
                val settingsVm: SettingsViewModel = hiltViewModel()
                val profile by profileVm.profile.collectAsState()
                LaunchedEffect(Unit, block = VerificationLoadProfile(profileVm))
                // Until the profile has loaded, profile is null and the screen receives the status
                // "none".
                VerificationScreen(
                    onBack = VerificationBack(navController),
                    status = profile?.verificationStatus ?: "none",
                    onRequestVerification = VerificationRequest(settingsVm, profileVm)
                )
            }
            composable(Screen.Lifestyle.route) {
                val settingsVm: SettingsViewModel = hiltViewModel()
                val isSaving by settingsVm.isLoading.collectAsState()
                val message by settingsVm.message.collectAsState()
                val context = LocalContext.current
                // Keyed on the message, so each new value shows one toast; clearMessage is called
                // right after so the view model can drop the message it has shown.
                LaunchedEffect(message) {
                    message?.let {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                        settingsVm.clearMessage()
                    }
                }
                LifestyleScreen(
                    onBack = { navController.popBackStack() },
                    onSave = { settingsVm.updateLifestyle(it) { navController.popBackStack() } },
                    isSaving = isSaving
                )
            }
            composable(Screen.Prompts.route) { PromptsScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.Location.route) { LocationScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.Premium.route) {
                PremiumScreen(onBack = { navController.popBackStack() }, onPurchaseSuccess = { navController.popBackStack() })
            }
            composable(Screen.TransactionHistory.route) { TransactionHistoryScreen(onBack = { navController.popBackStack() }) }
            composable(Screen.DirectMessageInbox.route) {
                DmInboxScreen(
                    onBack = { navController.popBackStack() },
                    onOpenChat = { navController.navigate(Screen.Chat.createRoute(it.toString())) },
                    onOpenProfile = { navController.navigate(Screen.Profile.createRoute(it)) }
                )
            }
        }
        // Drawn after the NavHost inside the Box, so the banner sits above the current screen at
        // the top centre.
        banner?.let { event ->
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = TalleRaColors.textPrimary,
                shadowElevation = 6.dp,
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(12.dp).clickable {
                    // Clearing first removes the banner and, through the keyed effect, cancels its
                    // timer; the navigate is a plain push, so back returns to the screen
                    // underneath.
                    banner = null
                    navController.navigate(event.route)
                }
            ) {
                Column(Modifier.padding(14.dp)) {
                    Text(event.title, color = Color.White, fontWeight = FontWeight.Bold)
                    Text(event.body, color = Color.White, maxLines = 2)
                }
            }
        }
    }
}
