/*
 * Routes a Google sign-in result: new users go to onboarding, returning users to login success.
 */
package com.tallera.ui.screen.auth

internal class LoginGoogleResult(
    private val onNavigateToOnboarding: () -> Unit,
    private val onLoginSuccess: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isNew: Boolean) {
        if (isNew) onNavigateToOnboarding() else onLoginSuccess()
    }
}
