/*
 * Password field change handler that passes passwordState and each new text to setLoginPassword.
 */
package com.tallera.ui.screen.auth

import androidx.compose.runtime.MutableState

internal class LoginSetPassword(
    private val passwordState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { setLoginPassword(passwordState, it) }
}
