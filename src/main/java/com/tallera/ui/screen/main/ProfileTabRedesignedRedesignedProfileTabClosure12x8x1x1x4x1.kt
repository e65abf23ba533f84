package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

/**
 * Row click handler that makes the tattoos picker the active one in the shared state.
 */
internal class ProfileTabRedesignedRedesignedProfileTabClosure12x8x1x1x4x1(
  private val activePickerField: MutableState<ProfilePickerField?>,
) : () -> Unit {
  override fun invoke() {
    activePickerField.value = ProfilePickerField.TATTOOS
  }
}
