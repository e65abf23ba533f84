/*
 * Runs the settings screens against the backend's in-memory state and Robolectric's shadows of
 * Android services. It covers logout, account deletion, lifestyle answers, profile prompts, the
 * verification selfie, device location, the passport on free and paid plans, the update download
 * and the Premium-only username. Every test calls openSettings, which keeps the new user's id in
 * me. Platform effects such as permissions, the camera result, location fixes and download
 * requests are granted, answered or read through shadowOf.
 */
package com.tallera.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.await
import com.tallera.di.AppModule
import com.tallera.openSettings
import com.tallera.payPlan
import com.tallera.shows
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SettingsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private var me = 0L
    /**
     * This is a getter, so it reaches the activity only when used, after the compose rule has
     * launched it.
     */
    private val app get() = compose.activity.application

    /**
     * setUp is handed to the shared openSettings helper together with the account. The
     * paid-passport test uses it to put the account on a plan with payPlan.
     */
    private fun openSettings(setUp: (Long) -> Unit = {}) {
        me = compose.openSettings("settings", setUp)
    }

    @Test
    fun logOutReturnsToLoginAndClearsTheSession() {
        openSettings()
        compose.tap("Sair")
        compose.waitForText("Entrar com Google")
        // Builds a session manager over the app's DataStore the way AppModule provides it. This
        // lets the test read the persisted login flag after logout.
        val session = AppModule.provideSessionManager(AppModule.provideDataStore(app))
        // first takes the flow's current value. runBlocking is needed because the test method is
        // not a coroutine.
        assertFalse(runBlocking { session.isLoggedIn().first() })
    }

    @Test
    fun deletingTheAccountAfterItsConfirmRemovesIt() {
        openSettings()
        compose.tap("Excluir conta")
        // The first tap only asks for confirmation. The account is expected to go only after
        // "Excluir" is tapped.
        compose.tap("Excluir")
        compose.await { TestBackend.state { me !in accounts } }
        compose.waitForText("Entrar com Google")
    }

    @Test
    fun pickedLifestyleAnswersAreStored() {
        openSettings()
        compose.tap("Estilo de vida")
        compose.tap("Adoro")
        compose.tap("Todo dia")
        compose.tap("Salvar")
        // Both answers are expected to be stored as the code LOVES, whatever labels the screen
        // shows for them.
        compose.await { TestBackend.state { users.getValue(me).drinking == "LOVES" && users.getValue(me).exercise == "LOVES" } }
        // The editor counts as closed when the settings list ("Editar perfil") is back and the
        // picker's "Adoro" is gone.
        compose.await { compose.shows("Editar perfil") && !compose.shows("Adoro") }
    }

    @Test
    fun aPromptIsAddedAndDeletedAndAnEmptyAnswerIsNot() {
        openSettings()
        compose.tap("Perguntas do perfil")
        compose.onNodeWithText("Pergunta").performTextInput("Meu lugar favorito")
        compose.tap("Adicionar")
        // This is a fixed pause rather than an await, because the check is that nothing arrives.
        // 300 ms gives a request time to reach the server.
        Thread.sleep(300)
        // A prompt with a question but no answer must not be stored.
        assertEquals(0, TestBackend.state { prompts[me].orEmpty().size })

        compose.onNodeWithText("Resposta").performTextInput("A praia")
        compose.tap("Adicionar")
        compose.await { TestBackend.state { prompts[me].orEmpty().map { it.promptText to it.answerText } } == listOf("Meu lugar favorito" to "A praia") }
        compose.waitForText("A praia")
        compose.tapIcon("Excluir pergunta")
        compose.await { TestBackend.state { prompts[me].orEmpty().isEmpty() } }
        compose.await { !compose.shows("A praia") }
    }

    @Test
    fun aVerificationSelfieIsStoredPending() {
        openSettings()
        // CAMERA is granted on the shadow application before the screen needs it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        compose.tap("Verificação")
        compose.tap("Abrir câmera")
        compose.waitForIdle()
        // the camera writes the selfie where the app asked it to
        val activity = shadowOf(compose.activity)
        // Robolectric runs no camera. The started intent is taken from the shadow and answered by
        // hand.
        val camera = activity.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // EXTRA_OUTPUT holds the Uri the app wants the picture written to. This typed
        // getParcelableExtra overload exists from API 33.
        val output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // Writes an 8×8 PNG to that Uri, as a camera would before returning. The result Intent
        // stays empty because, with EXTRA_OUTPUT, the picture is read from the Uri.
        app.contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // receiveResult delivers RESULT_OK to whatever launched the camera intent.
        activity.receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        compose.tap("Enviar para análise")
        // A submitted selfie is expected to be stored with the status PENDING.
        compose.await { TestBackend.state { verification[me] } == "PENDING" }
        compose.waitForText("Verificação em análise")
    }

    @Test
    fun locationSendsTheDevicesCoordinates() {
        openSettings()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationService = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Enables GPS on the shadow and sets its location, so a LocationManager lookup in the app
        // can return these coordinates.
        shadowOf(locationService).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationService).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -3.73; longitude = -38.52; time = System.currentTimeMillis() })
        compose.tap("Minha localização")
        compose.tap("Atualizar minha localização")
        // The pair is compared exactly, so the coordinates must reach the server unrounded.
        compose.await { TestBackend.state { locations[me] } == (-3.73 to -38.52) }
    }

    @Test
    fun passportIsGatedForAFreeAccount() {
        openSettings()
        compose.tap("Passaporte")
        compose.waitForText("O passaporte é um recurso Premium")
        compose.tap("Ver planos Premium")
        compose.await { !compose.shows("O passaporte é um recurso Premium") }
    }

    @Test
    fun passportStoresThePlaceForAPaidAccount() {
        // The paid plan is set through setUp for the new account.
        openSettings { payPlan(it) }
        compose.tap("Passaporte")
        compose.tap("Lisboa")
        // Picking Lisboa must store these exact coordinates as the passport location.
        compose.await { TestBackend.state { passportLocations[me] } == (38.7223 to -9.1393) }
        compose.waitForText("Editar perfil")
    }

    @Test
    fun theUpdateDownloadsTheStandInsFile() {
        openSettings()
        // Makes canRequestPackageInstalls report true to the app, so the update flow goes on to
        // the download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        compose.tap("Atualizar app")
        compose.waitForText("Baixando atualizacao...")
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // One tap must queue exactly one download request.
        assertEquals(1, downloads.requestCount)
        // getRequest gives null for an unknown id. So ids 0 to 9 are tried in turn and the first
        // request found is used. firstNotNullOf throws if none exists.
        val request = (0L..9L).firstNotNullOf { downloads.getRequest(it) }
        val url = shadowOf(request).uri.toString()
        // The package sits at the server root, not under api/: a base of host/api/ becomes
        // host/latest.apk.
        assertEquals(TestBackend.baseUrl.removeSuffix("api/") + "latest.apk", url)
        // The shadow only records the download, so the URL is fetched directly with OkHttp. This
        // checks that the server answers with status 200 and the package MIME type.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
            assertEquals(200, it.code)
            assertEquals("application/vnd.android.package-archive", it.header("Content-Type"))
        }
    }

    @Test
    fun theEditorLocksTheUsernameForAFreeAccount() {
        openSettings()
        compose.tap("Editar perfil")
        compose.waitForText("Nome de usuário (Premium)")
        // The field is found by its label, which names the Premium requirement. For a free account
        // it must be disabled.
        compose.onNode(hasText("Nome de usuário (Premium)")).assertIsNotEnabled()
    }
}
