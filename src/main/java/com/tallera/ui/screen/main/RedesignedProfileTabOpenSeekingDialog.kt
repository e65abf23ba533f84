/*
 * When invoked, passes showSeekingDialog and true to setShowSeekingDialog, requesting the seeking
 * dialog.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabOpenSeekingDialog(
    private val showSeekingDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        setShowSeekingDialog(showSeekingDialog, true)
    }
}
