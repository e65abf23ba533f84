/*
 * Signs the user in or up against the server by e-mail, Google token or SMS code, and signs out
 * again. Login, register, Google sign-in and SMS verification all pass through signIn, which
 * stores the tokens in SessionManager, keeps or creates a device id, and only then registers the
 * push token. Each method but logout turns thrown exceptions and non-2xx answers into a failed
 * Result, with the message read by the errorMessage extension from MatchRepository.kt. logout
 * returns nothing and clears the local session whether or not the server call works.
 */
package com.tallera.data.repository

import com.tallera.data.api.TalleRaApi
import com.tallera.data.model.AuthResponse
import com.tallera.data.model.LoginRequest
import com.tallera.data.model.RegisterRequest
import com.tallera.util.FcmTokenRegistrar
import com.tallera.util.SessionManager
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import retrofit2.Response

/**
 * One shared instance, so every screen writes to the same SessionManager through it.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val api: TalleRaApi,
    private val sessionManager: SessionManager,
    private val fcmTokenRegistrar: FcmTokenRegistrar
) {
    /**
     * A successful sign-in saves the session (tokens, user id, e-mail and this device's id) and
     * registers the push token; a failed one carries the server's message.
     */
    private suspend fun signIn(fallback: String, request: suspend () -> Response<AuthResponse>): Result<AuthResponse> = try {
        val response = request()
        val auth = response.body()
        // A 2xx answer without a body counts as a failure, since there are no tokens to save.
        if (response.isSuccessful && auth != null) {
            sessionManager.saveAuthData(auth.accessToken, auth.refreshToken, auth.userId, auth.email)
            // Keeps a stored device id when there is one, so it stays the same across sign-ins; a
            // new random UUID is made only when none is stored yet.
            sessionManager.setDeviceId(sessionManager.deviceId.first() ?: UUID.randomUUID().toString())
            // Runs only after the session has been saved, never on a failed sign-in.
            fcmTokenRegistrar.registerCurrentTokenIfLoggedIn()
            Result.success(auth)
        } else {
            // Uses the error body's JSON message or error field, and the given Portuguese text
            // only when the body is empty.
            Result.failure(Exception(response.errorMessage(fallback)))
        }
    } catch (e: Exception) {
        // Network errors, and errors thrown while saving the session or registering the token,
        // also end as a failed Result rather than escaping to the caller.
        Result.failure(e)
    }

    /**
     * Only the e-mail is trimmed; the password goes exactly as typed.
     */
    suspend fun login(email: String, password: String): Result<AuthResponse> =
        signIn("Erro ao entrar") { api.login(LoginRequest(email.trim(), password)) }

    /**
     * E-mail and name are trimmed; the password is not.
     */
    suspend fun register(email: String, password: String, name: String): Result<AuthResponse> =
        signIn("Erro ao criar conta") { api.register(RegisterRequest(email.trim(), password, name.trim())) }

    suspend fun loginWithGoogle(idToken: String): Result<AuthResponse> =
        signIn("Erro ao entrar com Google") { api.loginWithGoogle(mapOf("idToken" to idToken)) }

    /**
     * Leaves the session untouched; the success value is the server's message entry, or the
     * default text when it is absent.
     */
    suspend fun sendSmsOtp(phone: String): Result<String> = try {
        val response = api.sendSms(phone)
        if (response.isSuccessful) Result.success(response.body()?.get("message") ?: "Código enviado")
        else Result.failure(Exception(response.errorMessage("Erro ao enviar código")))
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun verifySmsOtp(phone: String, otp: String): Result<AuthResponse> =
        signIn("Código inválido") { api.verifySms(phone, otp) }

    /** Tells the server to drop the refresh token, then clears the session whatever it answers. */
    suspend fun logout() {
        try {
            // With no stored refresh token the server is not called at all.
            sessionManager.refreshToken.first()?.let { api.logout(mapOf("refreshToken" to it)) }
        } catch (_: Exception) {
            // Offline logout still clears the local session.
        }
        // Sits after the try block, so a failing or skipped server call still ends with a cleared
        // session.
        sessionManager.clearSession()
    }
}
