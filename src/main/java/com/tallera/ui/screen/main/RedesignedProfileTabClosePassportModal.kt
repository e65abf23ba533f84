/*
 * Dismiss handler that hides the passport premium modal by setting its shared visibility flag to
 * false.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabClosePassportModal(
    private val showPassportPremiumModal: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPassportPremiumModal.value = false
    }
}
