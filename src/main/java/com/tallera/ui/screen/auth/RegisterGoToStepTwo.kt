/*
 * Moves registration to step 2 by passing stepState and 2 to setRegisterStep.
 */
package com.tallera.ui.screen.auth

import androidx.compose.runtime.MutableState

internal class RegisterGoToStepTwo(
    private val stepState: MutableState<Int>
) : () -> Unit {
    override fun invoke() { setRegisterStep(stepState, 2) }
}
