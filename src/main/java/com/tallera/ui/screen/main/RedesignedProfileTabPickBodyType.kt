/*
 * When invoked, sets the shared activePickerField state to ProfilePickerField.BODY_TYPE for the
 * body-type picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickBodyType(
  private val activePickerField: MutableState<ProfilePickerField?>,
) : () -> Unit {
  override fun invoke() {
    activePickerField.value = ProfilePickerField.BODY_TYPE
  }
}
