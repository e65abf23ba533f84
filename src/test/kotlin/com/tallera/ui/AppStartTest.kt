/*
 * Drives MainActivity's start flow through its Compose UI under Robolectric: logging in with a
 * seeded account, the two login errors, and registration through the photo and location onboarding
 * steps. FreshAppRule is the outer rule in the chain, so its setup runs before the compose rule
 * launches the activity, and its teardown runs after the activity is gone. The registration test
 * mixes UI taps with Robolectric shadows. The shadows grant permissions, answer the gallery picker
 * and feed a GPS fix, and the test then reads TestBackend.state to check what reached the backend.
 */
package com.tallera.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.tap
import com.tallera.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import com.tallera.AppTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AppStartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * In a RuleChain the outer rule wraps the inner one, so the app is reset before the activity
     * exists.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * An empty argument is skipped rather than typed, so loginWith("", "") taps Entrar with both
     * fields left blank. Waiting for the Google button first makes sure the login screen is up
     * before any typing.
     */
    private fun loginWith(email: String, password: String) {
        compose.waitForText("Entrar com Google")
        if (email.isNotEmpty()) compose.onNodeWithText("E-mail").performTextInput(email)
        if (password.isNotEmpty()) compose.onNodeWithText("Senha").performTextInput(password)
        compose.tap("Entrar")
    }

    @Test
    fun seededUserLogsInAndLeavesLogin() {
        loginWith("lucas@tallera.local", "senha123")
        // Success is seen only as the login screen going away: waitUntil polls for up to 10 000 ms
        // until no node holds the Google button text, and fails the test otherwise.
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Entrar com Google")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun loginRefusesEmptyFieldsAndShowsTheServerError() {
        loginWith("", "")
        compose.waitForText("Preencha e-mail e senha")
        // The second attempt fills both fields, so the expected message is the one for a wrong
        // password rather than the empty-field one.
        loginWith("lucas@tallera.local", "errada")
        compose.waitForText("E-mail ou senha inválidos")
    }

    @Test
    fun registerCreatesTheAccountAndReachesTheGuidelines() {
        val app = compose.activity.application
        val email = TestBackend.newEmail("reg")
        compose.waitForText("Entrar com Google")
        compose.tap("Não tem conta? Cadastre-se")
        compose.onNodeWithText("Nome").performTextInput("Rita")
        compose.onNodeWithText("E-mail").performTextInput(email)
        compose.onNodeWithText("Senha").performTextInput("segredo1")
        compose.tap("Criar conta")

        // the photo comes from the gallery
        compose.waitForText("Sua foto de perfil")
        // Both permissions are granted before the taps, so the gallery step and the location step
        // later run with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION)
        // An 8×8 ARGB image, written as PNG to the cache directory, gives the picker result a real
        // file to point at.
        val photo = File(app.cacheDir, "rita.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        compose.tap("Adicionar foto")
        compose.tap("Galeria")
        // Lets the effects of the tap finish, so the picker launch is recorded before it is read.
        compose.waitForIdle()
        val activity = shadowOf(compose.activity)
        // The shadow hands back the intent that was started for a result. The assertion requires
        // it to be a GET_CONTENT pick.
        val picker = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        compose.waitForText("Foto enviada!")
        compose.tap("Continuar")

        // then the location
        val locationService = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider is enabled and a fix at -22.9, -43.2 is simulated before the tap, so a
        // location is on hand when the app asks for one.
        shadowOf(locationService).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationService).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -22.9; longitude = -43.2; time = System.currentTimeMillis() })
        compose.tap("Permitir localização")
        compose.waitForText("Diretrizes da comunidade")

        // single throws unless exactly one account has this email.
        val id = TestBackend.state { accounts.values.single { it.email == email }.id }
        // The location may be stored after the guidelines screen shows, so the test waits up to 5
        // 000 ms for it.
        compose.waitUntil(5_000) { TestBackend.state { locations[id] != null } }
        TestBackend.state {
            assertEquals(1, photos[id]!!.size)
            // The first component of the stored pair is compared with the simulated latitude,
            // within 0.001.
            assertEquals(-22.9, locations[id]!!.first, 0.001)
            assertEquals("Rita", users[id]!!.name)
        }
    }
}
