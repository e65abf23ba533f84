/*
 * When invoked, writes ProfilePickerField.RELIGION into the shared active-picker state for the
 * religion picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickReligion(
  private val activePickerFieldState: MutableState<ProfilePickerField?>
) : Function0<Unit> {
  override fun invoke() {
    activePickerFieldState.value = ProfilePickerField.RELIGION
  }
}
