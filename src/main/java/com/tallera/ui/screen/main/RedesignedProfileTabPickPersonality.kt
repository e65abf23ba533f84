/*
 * When invoked, sets the shared activePickerField state to ProfilePickerField.PERSONALITY for the
 * personality picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickPersonality(
  private val activePickerField: MutableState<ProfilePickerField?>,
) : () -> Unit {
  override fun invoke() {
    activePickerField.value = ProfilePickerField.PERSONALITY
  }
}
