/*
 * When invoked, passes activePickerField and ProfilePickerField.SEXUALITY to setActivePickerField,
 * selecting the sexuality picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickSexuality(
    private val activePickerField: MutableState<ProfilePickerField?>
) : Function0<Unit> {
    override fun invoke() {
        setActivePickerField(activePickerField, ProfilePickerField.SEXUALITY)
    }
}
