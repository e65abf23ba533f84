/*
 * Holds the e-mail and password that AuthRepository.login sends, e-mail already trimmed.
 */
package com.tallera.data.model

data class LoginRequest(val email: String, val password: String)
