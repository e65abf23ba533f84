package com.tallera.ui.screen.main

/**
 * Closes the panel, then opens the premium screen.
 */
internal class MainScreenPremiumDashboardPanelClosure1x1x2x1x5x1(
    private val onDismiss: () -> Unit,
    private val onNavigateToPremium: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Dismiss runs first so the panel is already closed when navigation starts.
        onDismiss()
        onNavigateToPremium()
    }
}
