/*
 * Carries the email, password and name sent to register an account.
 */
package com.tallera.data.model

data class RegisterRequest(val email: String, val password: String, val name: String)
