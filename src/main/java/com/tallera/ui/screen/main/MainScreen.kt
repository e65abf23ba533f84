package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.data.model.PremiumStatus
import com.tallera.viewmodel.ProfileViewModel
import java.time.Duration
import java.time.LocalDateTime
import androidx.navigation.NavHostController
import com.tallera.R
import com.tallera.ui.navigation.Screen
import com.tallera.ui.theme.TalleRaColors

private const val TAB_DISCOVER = 0
private const val TAB_LIKES = 1
private const val TAB_EXPLORE = 2
private const val TAB_MATCHES = 3
private const val TAB_PROFILE = 4

/**
 * The app's home: a bottom bar over the Discover, Likes, Explore, Matches and Profile tabs. Each
 * tab opens the app's other routes on [navController].
 */
@Composable
fun MainScreen(navController: NavHostController) {
    var showDashboard by remember { mutableStateOf(false) }
    val openChat: (Long) -> Unit = { navController.navigate(Screen.Chat.createRoute(it.toString())) }
    val openProfile: (Long) -> Unit = { navController.navigate(Screen.Profile.createRoute(it)) }
    var selectedTab by rememberSaveable { mutableIntStateOf(TAB_DISCOVER) }
    val tabs = remember {
        listOf(
            NavTab("Descobrir", R.drawable.ic_nav_swipe, R.drawable.ic_nav_swipe_filled, TalleRaColors.primary),
            NavTab("Curtidas", R.drawable.ic_nav_likes_logo, R.drawable.ic_nav_likes_logo_filled, TalleRaColors.primary, useTint = false),
            NavTab("Explorar", R.drawable.ic_nav_explore, R.drawable.ic_nav_explore_filled, TalleRaColors.likeGreen),
            NavTab("Matches", R.drawable.ic_nav_chat, R.drawable.ic_nav_chat_filled, TalleRaColors.superLikeBlue),
            NavTab("Perfil", R.drawable.ic_nav_profile, R.drawable.ic_nav_profile_filled, TalleRaColors.textPrimary)
        )
    }
    Scaffold(
        containerColor = TalleRaColors.backgroundLight,
        bottomBar = {
            NavigationBar(containerColor = TalleRaColors.BottomBarBg) {
                tabs.forEachIndexed { index, tab ->
                    val selected = index == selectedTab
                    NavigationBarItem(
                        selected = selected,
                        onClick = { selectedTab = index },
                        icon = {
                            Icon(
                                painterResource(if (selected) tab.filledRes else tab.outlineRes),
                                contentDescription = tab.label,
                                tint = when {
                                    !tab.useTint -> Color.Unspecified
                                    selected -> tab.selectedColor
                                    else -> TalleRaColors.textSecondary
                                }
                            )
                        },
                        label = { Text(tab.label) }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when (selectedTab) {
                TAB_DISCOVER -> DiscoverTab(onOpenMatches = { selectedTab = TAB_MATCHES })
                TAB_LIKES -> LikesYouScreen(
                    onOpenChat = openChat,
                    onOpenProfile = openProfile,
                    onOpenComment = { navController.navigate(Screen.PhotoCommentDetail.createRoute(it)) },
                    onOpenPremium = { navController.navigate(Screen.Premium.route) }
                )
                TAB_EXPLORE -> ExploreScreen(onOpenGroup = { groupId, _ -> navController.navigate(Screen.ExploreGroupChat.createRoute(groupId)) })
                TAB_MATCHES -> MatchesHubScreen(
                    onOpenChat = openChat,
                    onOpenProfile = openProfile,
                    onOpenDmInbox = { navController.navigate(Screen.DirectMessageInbox.route) }
                )
                TAB_PROFILE -> RedesignedProfileTab(
                    onOpenPassport = { navController.navigate(Screen.Passport.route) },
                    onUpgradeToPremium = { navController.navigate(Screen.Premium.route) },
                    onOpenSettings = { navController.navigate(Screen.Settings.route) },
                    onOpenPremiumDashboard = { showDashboard = true }
                )
                else -> Unit
            }
        }
    }
    if (showDashboard) {
        val profileViewModel: ProfileViewModel = hiltViewModel(key = "premium-dashboard")
        val profile by profileViewModel.profile.collectAsState()
        LaunchedEffect(Unit) { profileViewModel.loadProfile(0L) }
        PremiumDashboardPanel(
            trustScore = profile?.trustScore,
            premium = profile?.premium,
            onDismiss = { showDashboard = false },
            onNavigateToPremium = { navController.navigate(Screen.Premium.route) }
        )
    }
}

/** A feature of the plans, on or off for the user. */
@Composable
fun PremiumFeatureRow(emoji: String, text: String, enabled: Boolean) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(emoji, fontSize = 18.sp)
        Text(text, modifier = Modifier.weight(1f).padding(horizontal = 10.dp), color = if (enabled) TalleRaColors.textPrimary else TalleRaColors.textHint)
        Text(if (enabled) "✓" else "🔒", color = if (enabled) TalleRaColors.likeGreen else TalleRaColors.textHint)
    }
}

/** The user's plan, its days left, the trust score and the features that the plan unlocks. */
@Composable
fun PremiumDashboardPanel(trustScore: Int?, premium: PremiumStatus?, onDismiss: () -> Unit, onNavigateToPremium: () -> Unit) {
    val daysLeft = premium?.until?.let { until ->
        runCatching { Duration.between(LocalDateTime.now(), LocalDateTime.parse(until.removeSuffix("Z").take(19))).toDays() }.getOrNull()
    }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(shape = RoundedCornerShape(24.dp), color = TalleRaColors.backgroundLight, modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            PremiumDashboardContent(trustScore, premium, onDismiss, onNavigateToPremium, daysLeft)()
        }
    }
}
