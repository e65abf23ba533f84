/*
 * When invoked, writes ProfilePickerField.HEIGHT into the shared active-picker state, selecting
 * the height picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickHeight(
    private val activePickerFieldState: MutableState<ProfilePickerField?>,
) : Function0<Unit> {
    override fun invoke() {
        activePickerFieldState.value = ProfilePickerField.HEIGHT
    }
}
