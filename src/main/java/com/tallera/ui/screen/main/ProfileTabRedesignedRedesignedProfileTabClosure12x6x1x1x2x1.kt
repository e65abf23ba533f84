package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

/**
 * Tap handler that opens the seeking dialog by setting its flag to true.
 */
internal class ProfileTabRedesignedRedesignedProfileTabClosure12x6x1x1x2x1(
    private val showSeekingDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        setShowSeekingDialog(showSeekingDialog, true)
    }
}
