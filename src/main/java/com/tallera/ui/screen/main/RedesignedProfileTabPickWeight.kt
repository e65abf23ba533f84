package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

/**
 * Tap handler that opens the weight picker by setting the shared active picker field.
 */
internal class RedesignedProfileTabPickWeight(
    private val activePickerFieldDelegate: MutableState<ProfilePickerField?>,
) : Function0<Unit> {
    override fun invoke() {
        activePickerFieldDelegate.value = ProfilePickerField.WEIGHT
    }
}
