/*
 * When invoked, sets the shared activePickerField state to ProfilePickerField.PARTY_STYLE for the
 * party-style picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickPartyStyle(
  private val activePickerField: MutableState<ProfilePickerField?>,
) : () -> Unit {
  override fun invoke() {
    activePickerField.value = ProfilePickerField.PARTY_STYLE
  }
}
