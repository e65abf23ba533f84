/*
 * Email field change handler that passes emailState and each new text to setLoginEmail.
 */
package com.tallera.ui.screen.auth

import androidx.compose.runtime.MutableState

internal class LoginSetEmail(
    private val emailState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setLoginEmail(emailState, it) }
}
