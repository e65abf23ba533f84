/*
 * Hides the passport premium modal first, then calls onUpgradeToPremium, so the modal is already
 * closed when the upgrade runs.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabUpgradeFromPassport(
    private val onUpgradeToPremium: () -> Unit,
    private val showPassportPremiumModal: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPassportPremiumModal.value = false
        onUpgradeToPremium()
    }
}
