package com.tallera.ui.screen.auth

import androidx.compose.runtime.MutableState

internal class AuthScreensRegisterScreenClosure6x1x5x1(
    private val stepState: MutableState<Int>
) : () -> Unit {
    /**
     * Always sets step 2, whatever the current step is.
     */
    override fun invoke() { setRegisterStep(stepState, 2) }
}
