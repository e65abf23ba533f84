package com.tallera.ui.screen.payment

import androidx.compose.runtime.MutableState
import com.tallera.data.model.PlanInfo
import com.tallera.viewmodel.PremiumViewModel

/**
 * Plan-tap handler: free plans activate at once, while paid plans only stage dialog state and
 * purchase nothing here.
 */
internal class PremiumPlanTap(
    private val viewModel: PremiumViewModel,
    private val onPurchaseSuccess: () -> Unit,
    private val dialogPlan: MutableState<PlanInfo?>,
    private val selectedPeriod: MutableState<BillingPeriodUi?>,
    private val showDialog: MutableState<Boolean>
) : (PlanInfo) -> Unit {
    override fun invoke(plan: PlanInfo) {
        if (isFree(plan)) {
            // The success callback is wrapped and handed to the view model, so it runs only when
            // activation reports back.
            viewModel.activateFreePlan(PremiumFreePlanActivated(onPurchaseSuccess))
        } else {
            // Paid plans open the period-selection dialog with no period preselected
            dialogPlan.value = plan
            // Cleared so a period picked for an earlier plan never carries over.
            selectedPeriod.value = null
            showDialog.value = true
        }
    }
}
