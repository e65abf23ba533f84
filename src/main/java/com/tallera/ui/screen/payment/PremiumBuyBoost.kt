package com.tallera.ui.screen.payment

import com.tallera.viewmodel.PremiumViewModel

internal class PremiumBuyBoost(
    private val viewModel: PremiumViewModel
) : () -> Unit {
    /**
     * Buys a boost directly, with no confirmation dialog and no success callback.
     */
    override fun invoke() {
        viewModel.purchaseBoost()
    }
}
