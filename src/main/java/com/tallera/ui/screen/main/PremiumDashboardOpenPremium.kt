/*
 * Click handler object that calls onDismiss first and onNavigateToPremium second.
 */
package com.tallera.ui.screen.main

internal class PremiumDashboardOpenPremium(
    private val onDismiss: () -> Unit,
    private val onNavigateToPremium: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onNavigateToPremium()
    }
}
