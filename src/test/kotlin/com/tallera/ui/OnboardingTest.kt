/*
 * Takes a new account from sign-in through each onboarding step to the main screen, then checks
 * what reached the stored profile. The sign-in account is supplied through a system property. Each
 * step is checked to keep Continuar or Concluir disabled until it has an answer. Location is
 * granted by updating the shadow application and calling onRequestPermissionsResult directly,
 * since no permission dialog runs under Robolectric.
 */
package com.tallera.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.tap
import com.tallera.waitForText
import com.tallera.viewmodel.OnboardingViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class OnboardingTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    @Test
    fun answersReachTheProfileAndEachStepWaitsForItsAnswer() {
        // a new user, from the start: Google sign-in, then the guidelines
        val email = TestBackend.newEmail("onb")
        // The value is the email and the display name separated by "|"; it is set before the
        // sign-in tap reads it.
        System.setProperty("tallera.google.account", "$email|Olga")
        compose.waitForText("Entrar com Google")
        compose.tap("Entrar com Google")
        compose.waitForText("Eu concordo")
        compose.tap("Eu concordo")

        compose.waitForText("Qual é o seu gênero?")
        compose.onNodeWithText("Continuar").assertIsNotEnabled()
        compose.tap("Mulher")
        compose.tap("Continuar")

        compose.waitForText("Quando você nasceu?")
        compose.onNodeWithText("Continuar").assertIsNotEnabled()
        compose.onNodeWithText("Data de nascimento (DD/MM/AAAA)").performTextInput("31/02/1995")
        // An impossible date such as 31/02 keeps Continuar disabled; the field is then replaced
        // with a valid date.
        compose.onNodeWithText("Continuar").assertIsNotEnabled()
        compose.onNodeWithText("31/02/1995").performTextReplacement("14/03/1995")
        compose.tap("Continuar")

        // "Todos" selects every gender, then clears them again
        compose.waitForText("Quem você quer conhecer?")
        compose.onNodeWithText("Continuar").assertIsNotEnabled()
        compose.tap("Todos")
        compose.onNodeWithText("Continuar").assertIsEnabled()
        compose.tap("Todos")
        compose.onNodeWithText("Continuar").assertIsNotEnabled()
        compose.tap("Todos")
        compose.tap("Continuar")

        compose.waitForText("O que você procura?")
        compose.onNodeWithText("Concluir").assertIsNotEnabled()
        compose.tap("Amizade")
        compose.tap("Concluir")

        // then permission setup, which needs the location to go on to the main screen
        compose.waitForText("Permissões necessárias")
        compose.onNodeWithText("PERMITA LOCALIZAÇÃO PARA CONTINUAR").assertIsNotEnabled()
        // the user grants approximate location only, as Android 12+ lets them: that is enough
        compose.onAllNodesWithText("Conceder")[0].performClick()
        compose.waitForIdle()
        // The grant goes to the shadow application first, so permission checks agree with the
        // result delivered next. The result marks coarse location granted and every other
        // requested permission denied.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val request = shadowOf(compose.activity).lastRequestedPermission
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it == Manifest.permission.ACCESS_COARSE_LOCATION) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
        compose.tap("CONTINUAR")
        // The step counts as passed once the permissions screen is gone.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Permissões necessárias").fetchSemanticsNodes().isEmpty() }

        val stub = TestBackend.stub
        // The profile is read under the stub's monitor; getValue throws if the account has no
        // profile.
        val profile = synchronized(stub) { stub.users.getValue(stub.accounts.values.single { it.email == email }.id) }
        assertEquals("FEMALE", profile.gender)
        // seeking is stored comma-joined and compared as a set, so the order of genders does not
        // matter.
        assertEquals(OnboardingViewModel.ALL_GENDERS, profile.seeking.split(",").toSet())
        assertEquals("FRIENDSHIP", profile.relationshipGoal)
        // The age is whole years from the birth date to today; for example, on 13 March of a later
        // year it is one less than on 14 March.
        assertEquals(java.time.Period.between(java.time.LocalDate.of(1995, 3, 14), java.time.LocalDate.now()).years, profile.age)
    }
}
