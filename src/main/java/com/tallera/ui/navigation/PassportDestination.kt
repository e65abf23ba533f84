/*
 * Builds the passport destination: it gets four Hilt view models, loads the profile and the plans
 * when the destination enters composition, and works out again on each recomposition whether
 * travel mode is allowed, using the two collected flows. Back pops this destination. Saving also
 * pops it, but only from inside updatePassportLocation's callback. The premium link pushes the
 * premium route on top.
 */
package com.tallera.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.tallera.data.model.hasPlanFeature
import com.tallera.ui.screen.settings.PassportScreen
import com.tallera.viewmodel.LocationHolder
import com.tallera.viewmodel.PremiumViewModel
import com.tallera.viewmodel.ProfileViewModel
import com.tallera.viewmodel.SettingsViewModel

internal class PassportDestination(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val profileVm: ProfileViewModel = hiltViewModel()
        val premiumVm: PremiumViewModel = hiltViewModel()
        val settingsVm: SettingsViewModel = hiltViewModel()
        val locationHolder: LocationHolder = hiltViewModel()

        val profile by profileVm.profile.collectAsState()
        val plans by premiumVm.plans.collectAsState()

        // Unit is the only key, so each load runs once per visit and recomposition does not
        // restart it; the action objects are the effect bodies, not keys.
        LaunchedEffect(Unit, PassportLoadProfile(profileVm))
        LaunchedEffect(Unit, PassportLoadPlans(premiumVm))

        // Travel mode is only available when the current plan includes it
        PassportScreen(
            onBack = PassportBack(navController),
            canTravel = profile.hasPlanFeature(plans, "travel_mode"),
            locationManager = locationHolder.locationManager,
            PassportSaveLocation(settingsVm, navController),
            onOpenPremium = { navController.navigate(Screen.Premium.route) },
        )
    }
}
