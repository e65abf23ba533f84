/*
 * Defines the app's navigation destinations as singleton objects, each holding a route string.
 * Parameterized destinations keep a template with a braced placeholder for registration, plus a
 * createRoute helper that fills in the value for navigation.
 */
package com.tallera.ui.navigation

/**
 * Because the class is sealed, a when over Screen can list every destination without an else
 * branch.
 */
sealed class Screen(val route: String) {
    // Onboarding
    object Splash : Screen("splash")
    object OnboardingFlow : Screen("onboarding_flow")
    object OnboardingGender : Screen("onboarding_gender")
    object OnboardingBirthday : Screen("onboarding_birthday")
    object OnboardingOrientation : Screen("onboarding_orientation")
    object OnboardingIntention : Screen("onboarding_intention")

    // Auth
    object Login : Screen("login")
    object Register : Screen("register")

    // Main app
    object Main : Screen("main")
    object Guidelines : Screen("guidelines")

    // Profile setup
    object EditProfile : Screen("edit_profile")
    object Prompts : Screen("prompts")
    object Lifestyle : Screen("lifestyle")
    object PhotoGallery : Screen("photo_gallery")
    object Location : Screen("location")
    object PermissionSetup : Screen("permission_setup")

    // Other screens
    object LikesYou : Screen("likes_you")
    /**
     * Navigate with createRoute rather than route; createRoute("abc") gives "chat/abc".
     */
    object Chat : Screen("chat/{matchId}") {
        fun createRoute(matchId: String) = "chat/$matchId"
    }
    object DirectMessageInbox : Screen("dm_inbox")
    /**
     * This is the only id typed Long; createRoute(42) yields "profile/42".
     */
    object Profile : Screen("profile/{userId}") {
        fun createRoute(userId: Long) = "profile/$userId"
    }
    object ExploreGroupChat : Screen("explore_group/{groupId}") {
        fun createRoute(groupId: String) = "explore_group/$groupId"
    }
    object ExploreGroupProfile : Screen("explore_group_profile/{groupId}") {
        fun createRoute(groupId: String) = "explore_group_profile/$groupId"
    }
    object Settings : Screen("settings")
    object Premium : Screen("premium")
    object TransactionHistory : Screen("transaction_history")
    object Verification : Screen("verification")
    /**
     * The route prefix "comment" differs from the object name, so createRoute must keep matching
     * it.
     */
    object PhotoCommentDetail : Screen("comment/{commentId}") {
        fun createRoute(commentId: String) = "comment/$commentId"
    }
    object Passport : Screen("passport")
}
