package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

/**
 * Tap handler that opens the relationship-status picker.
 */
internal class ProfileTabRedesignedRedesignedProfileTabClosure12x6x1x1x7x1(
    private val activePickerField: MutableState<ProfilePickerField?>
) : Function0<Unit> {
    override fun invoke() {
        setActivePickerField(activePickerField, ProfilePickerField.RELATIONSHIP_STATUS)
    }
}
