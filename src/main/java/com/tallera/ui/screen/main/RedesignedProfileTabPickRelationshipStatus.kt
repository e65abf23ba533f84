/*
 * When invoked, passes activePickerField and ProfilePickerField.RELATIONSHIP_STATUS to
 * setActivePickerField, selecting the relationship-status picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickRelationshipStatus(
    private val activePickerField: MutableState<ProfilePickerField?>
) : Function0<Unit> {
    override fun invoke() {
        setActivePickerField(activePickerField, ProfilePickerField.RELATIONSHIP_STATUS)
    }
}
