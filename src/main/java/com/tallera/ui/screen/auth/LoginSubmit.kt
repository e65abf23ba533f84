/*
 * Login form submit action: reads the email and password through getLoginEmail and
 * getLoginPassword when tapped, not when built, and passes them with onLoginSuccess to
 * AuthViewModel.login.
 */
package com.tallera.ui.screen.auth

import androidx.compose.runtime.MutableState

import com.tallera.viewmodel.AuthViewModel

internal class LoginSubmit(
    private val viewModel: AuthViewModel,
    private val onLoginSuccess: () -> Unit,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        viewModel.login(
            getLoginEmail(emailState),
            getLoginPassword(passwordState),
            onLoginSuccess,
        )
    }
}
