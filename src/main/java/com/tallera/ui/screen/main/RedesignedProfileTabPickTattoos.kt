/*
 * When invoked, sets the shared activePickerField state to ProfilePickerField.TATTOOS for the
 * tattoos picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickTattoos(
  private val activePickerField: MutableState<ProfilePickerField?>,
) : () -> Unit {
  override fun invoke() {
    activePickerField.value = ProfilePickerField.TATTOOS
  }
}
