/*
 * Each call flips the held boolean state, so repeated calls alternate between true and false.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

// Toggles visibility of the anti-spam section.
internal class AdminToggleAntiSpam(
    private val showAntiSpamState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showAntiSpamState.value = !showAntiSpamState.value
    }
}
