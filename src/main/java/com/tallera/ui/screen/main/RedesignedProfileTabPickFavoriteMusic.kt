/*
 * When invoked, sets the shared activePickerField state to ProfilePickerField.FAVORITE_MUSIC for
 * the music picker.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickFavoriteMusic(
  private val activePickerField: MutableState<ProfilePickerField?>,
) : () -> Unit {
  override fun invoke() {
    activePickerField.value = ProfilePickerField.FAVORITE_MUSIC
  }
}
