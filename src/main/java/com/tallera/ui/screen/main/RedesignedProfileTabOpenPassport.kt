package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.UserProfile
import com.tallera.data.model.hasPlanFeature

/**
 * Opens the passport screen only when the user's plan has
 * `travel_mode`; otherwise shows the premium upgrade modal.
 */
internal class RedesignedProfileTabOpenPassport internal constructor(
    private val onOpenPassport: () -> Unit,
    private val profile: State<UserProfile?>,
    private val plans: State<List<PlanInfo>>,
    private val showPassportPremiumModal: MutableState<Boolean>
) : () -> Unit {

    /**
     * The plan check runs on every tap, so a plan change takes effect without rebuilding this
     * closure.
     */
    override fun invoke() {
        // Relies on hasPlanFeature with the current profile and plan list; a null profile or empty
        // plan list falls through to whatever that helper returns.
        if (profile.value.hasPlanFeature(plans.value, "travel_mode")) {
            // On this branch the modal flag is left as it is, so a premium modal already showing
            // stays open. The check uses the plan list as it is at tap time.
            onOpenPassport.invoke()
        } else {
            // Only sets the flag; dismissing the modal must reset it elsewhere.
            showPassportPremiumModal.value = true
        }
    }
}
