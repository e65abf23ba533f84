package com.tallera.ui.navigation

import androidx.navigation.NavHostController
import com.tallera.viewmodel.PremiumViewModel
import com.tallera.viewmodel.ProfileViewModel
import com.tallera.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope

/** The passport's profile load: the signed-in user's. */
internal class PassportLoadProfile(private val profileVm: ProfileViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a LaunchedEffect block keyed on Unit, so the load starts once each time the passport
     * enters composition. The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = profileVm.loadProfile(0L)
}

/** The passport's plans load, for its travel_mode gate. */
internal class PassportLoadPlans(private val premiumVm: PremiumViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Same pattern as the profile load. The plans feed the travel_mode check in
     * PassportDestination.
     */
    override suspend fun invoke(scope: CoroutineScope) = premiumVm.loadPlans()
}

/** The passport's back: pops it. */
internal class PassportBack(private val navController: NavHostController) : () -> Unit {
    /**
     * Pops whatever entry is on top. The Boolean result is dropped.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}

/** Saves the chosen place as the passport location, then goes back. */
internal class PassportSaveLocation(
    private val settingsVm: SettingsViewModel,
    private val navController: NavHostController
) : (Double, Double) -> Unit {
    /**
     * Going back happens only inside the callback given to updatePassportLocation, so the screen
     * stays until the view model calls it.
     */
    override fun invoke(lat: Double, lng: Double) {
        settingsVm.updatePassportLocation(lat, lng) { navController.popBackStack() }
    }
}
