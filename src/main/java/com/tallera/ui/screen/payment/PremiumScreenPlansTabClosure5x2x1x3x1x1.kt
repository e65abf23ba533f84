package com.tallera.ui.screen.payment

internal class PremiumScreenPlansTabClosure5x2x1x3x1x1(
    private val onPlanIndexChange: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Selects the plan at the index captured for this item.
        onPlanIndexChange(index)
    }
}
